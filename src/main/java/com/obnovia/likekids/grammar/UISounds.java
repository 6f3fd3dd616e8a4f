/*
 * Plays two feedback sounds through one lazily created shared instance. initialize must run first.
 * Until then every play call does nothing, isEnabled reports true, and enable's setting is lost.
 * The pool plays one stream at a time.
 */
package com.obnovia.likekids.grammar;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class UISounds {

    private static UISounds sPtr = null;

    private SoundPool mPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    private int mGoodID = 0;
    private int mBadID = 0;
    private boolean mEnabled = true;

    private UISounds(final Context context) {
        mGoodID = mPool.load(context, R.raw.good, 1);
        mBadID = mPool.load(context, R.raw.bad, 1);
    }

    public static void enable(boolean on) {
        if (sPtr != null) {
            sPtr.mEnabled = on;
        }
    }

    public static boolean isEnabled() {
        // Reports true before initialize, so the default state reads as enabled.
        return sPtr == null || sPtr.mEnabled;
    }

    public static void initialize(final Context context) {

        if (sPtr == null) {
            sPtr = new UISounds(context);
        }

    }

    public static void playGood() {

        if (sPtr != null && sPtr.mEnabled) {
            // Plays at 0.2 volume on both channels, priority 1, no loop, normal rate.
            sPtr.mPool.play(sPtr.mGoodID, 0.2f, 0.2f, 1, 0, 1.0f);
        }
    }

    public static void playBad() {

        if (sPtr != null && sPtr.mEnabled) {
            sPtr.mPool.play(sPtr.mBadID, 0.2f, 0.2f, 1, 0, 1.0f);
        }
    }

}
