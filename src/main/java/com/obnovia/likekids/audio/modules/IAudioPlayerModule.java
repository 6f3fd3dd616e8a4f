/*
 * Contract shared by the sound back ends: playSound starts an asset sound and reports its end to
 * the listener, pause toggles playback, stop halts it.
 */
package com.obnovia.likekids.audio.modules;

import android.content.res.AssetFileDescriptor;

import com.obnovia.likekids.audio.IAudioPlayer;

public interface IAudioPlayerModule {
		void playSound(AssetFileDescriptor afd, IAudioPlayer.IListener listener);
		boolean isFinished();
		void pause(boolean pause);
		void stop();
}
