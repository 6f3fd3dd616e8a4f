/*
 * Checks AudioPlayer's queue of two sounds: the fake asset loader records each key it is asked to
 * open, so the recorded list shows which sounds have started and in what order. The shared idle
 * helper advances time in milliseconds. The tests cover the gap between the two sounds, the single
 * call to the listener, pause holding the queue, stop dropping it, and SystemAudioPlayer keeping a
 * finished sound finished across a pause and resume.
 */
package com.obnovia.likekids.audio;

import com.obnovia.likekids.audio.modules.SystemAudioPlayer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.IOException;
import java.util.*;

import static com.obnovia.likekids.lessons.ui.LessonTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {
    private static final String F = "media/01/koshka_f.ogg", M = "media/01/koshka_m.ogg";
    private final List<String> played = new ArrayList<>();
    private int done;
    private AudioPlayer player;

    @Before
    public void before() throws Exception {
        setUp();
        // The key is recorded before the open is tried, so a key counts as played even when the
        // open fails and null is returned.
        player = new AudioPlayer(key -> {
            played.add(key);
            try {
                return RuntimeEnvironment.getApplication().getAssets().openFd(key);
            } catch (IOException e) {
                return null;
            }
        });
    }

    @Test
    public void playsBothInOrderThenTellsTheListenerOnce() {
        player.playSound(F, M, () -> done++, 100);
        assertEquals("[" + F + "]", played.toString());
        // SOUND_MS + 100 covers the first sound plus the 100 ms gap passed to playSound, so the
        // second key has been loaded by now.
        idle(SOUND_MS + 100);
        assertEquals("[" + F + ", " + M + "]", played.toString());
        // Another SOUND_MS + 99 is 1 ms short of the second sound plus the gap, so the listener
        // must not have run yet.
        idle(SOUND_MS + 99);
        assertEquals(0, done);
        idle(10000);
        assertEquals(1, done);
    }

    @Test
    public void pauseHoldsTheQueueAndStopDropsIt() {
        player.playSound(F, M, () -> done++, 100);
        idle(100);
        player.pause(true);
        idle(10000);
        assertEquals(1, played.size());
        player.pause(false);
        idle(200); // the first sound ended: paused in the gap before the second
        player.pause(true);
        idle(10000);
        assertEquals(1, played.size());
        player.pause(false);
        idle(10000);
        assertEquals(2, played.size());
        assertEquals(1, done);

        player.playSound(F, M, () -> done++, 100);
        player.stop();
        idle(10000);
        // stop comes after the first key loads, giving 3 in all, but the second sound never loads
        // and the listener never runs again.
        assertEquals(3, played.size());
        assertEquals(1, done);
    }

    @Test
    public void aFinishedSoundStaysFinishedOverPauseAndResume() throws IOException {
        SystemAudioPlayer sys = new SystemAudioPlayer();
        // Plays one asset straight through SystemAudioPlayer, with no queue in between.
        sys.playSound(RuntimeEnvironment.getApplication().getAssets().openFd(F), () -> done++);
        idle(SOUND_MS + 10);
        sys.pause(true);
        sys.pause(false);
        idle(10000);
        assertEquals(1, done);
        assertTrue(sys.isFinished());
    }
}
