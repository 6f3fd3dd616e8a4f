/*
 * Records which letter sounds the app plays under Robolectric's media player shadow. listen must
 * run before the activity under test is built: it clears heard, pairs each letter's sound with its
 * letter, and makes every prepared sound append that letter and last 100 ms. after advances the
 * main looper so timed playback and posted work run.
 */
package com.obnovia.likekids.abc.ui;

import android.content.res.AssetManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' ear: under Robolectric each letter's sound plays for 100 ms, and the letters heard
 * are written down in order.
 */
final class Ear {
    static final String ABC = "АБВГДЕЁЖЗИЙКЛМНОПРСТУФХЦЧШЩЪЫЬЭЮЯ";
    /**
     * Shared by all tests; listen clears it.
     */
    static final StringBuilder heard = new StringBuilder();

    static void listen() throws IOException {
        heard.setLength(0);
        AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
        // A sound is told by its place in the package, the same for every open of one asset.
        DataSource.setFileDescriptorTransform((fd, offset) -> String.valueOf(offset));
        Map<DataSource, String> letters = new HashMap<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(
                assets.open(AlphabetActivity.ABC_LETTERS_FILE), StandardCharsets.UTF_8));
        String line;
        for (int i = 0; (line = in.readLine()) != null; i++) {
            long offset = assets.openFd(String.format("abc/%05d.ogg", i)).getStartOffset();
            // Keyed the way the transform above names a sound the app opens, so a played sound
            // finds its letter.
            letters.put(DataSource.toDataSource(String.valueOf(offset)), line);
        }
        ShadowMediaPlayer.setMediaInfoProvider(sound -> {
            heard.append(letters.get(sound));
            // 100 ms long with no preparation delay; a sound without an entry appends the text
            // null.
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    /** Lets the app run for ms milliseconds. */
    static void after(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
