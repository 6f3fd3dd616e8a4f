/*
 * Holds the common set-up and small helpers of the lesson tests. Every test calls setUp from its
 * @Before method, before any activity is built. The other helpers advance Robolectric's paused
 * main looper, write the "General" preferences that the activities read, and read views'
 * visibility and text.
 */
package com.obnovia.likekids.lessons.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the lesson tests: the result databases' shared helpers are dropped, so each
 *  test opens new, empty ones; the unpacking task runs in place; every sound plays for 250 ms. */
public final class LessonTesting {
    public static final int SOUND_MS = 250;

    public static void setUp() throws Exception {
        // The two DB classes name their singleton field differently, and lookup is by these exact
        // names, so renaming either field makes every setUp throw NoSuchFieldException.
        Field q = Quiz.DB.class.getDeclaredField("instance");
        Field t = Type.DB.class.getDeclaredField("m_Instance");
        q.setAccessible(true);
        t.setAccessible(true);
        q.set(null, null);
        t.set(null, null);
        // Runnable::run executes each task on the calling thread, so its result is in place when
        // execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every data source reports a length of SOUND_MS, which the popup and card timings in the
        // tests depend on.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
    }

    /**
     * Advances the looper clock by ms and runs every message due in that span; idle() without an
     * argument runs only what is already due.
     */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The value must be a Boolean, an Integer or a String, since anything else fails the String
     * cast. commit writes at once, so an activity built next sees the value.
     */
    public static void setGeneral(String key, Object value) {
        android.content.SharedPreferences.Editor e = RuntimeEnvironment.getApplication()
                .getSharedPreferences("General", Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) e.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) e.putInt(key, (Integer) value);
        else e.putString(key, (String) value);
        e.commit();
    }

    public static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
