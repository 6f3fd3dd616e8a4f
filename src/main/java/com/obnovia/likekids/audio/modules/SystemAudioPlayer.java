/*
 * Plays an asset sound with one reused platform MediaPlayer. Each playSound resets the player,
 * points it at the descriptor's byte range, prepares synchronously and starts. Its completion
 * callback sets mFinished and tells the listener, and pause(false) checks mFinished so that a
 * sound which already ended is not played again.
 */
package com.obnovia.likekids.audio.modules;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.obnovia.likekids.audio.IAudioPlayer;

import java.io.IOException;

public class SystemAudioPlayer implements IAudioPlayerModule
{
	MediaPlayer mPlayer = new MediaPlayer();
	/**
	 * Set when the current sound has played to its end, so resuming does not start it again.
	 */
	boolean mFinished = false;

	public void playSound(AssetFileDescriptor afd, final IAudioPlayer.IListener listener)
	{
		try{
			// reset() returns the player to the idle state, so setDataSource is legal even while
			// an earlier sound is still playing.
			mPlayer.reset();
			mFinished = false;
			long offset = afd.getStartOffset();
			long length = afd.getLength();
			// The offset and length select only this asset's slice of the shared file descriptor.
			mPlayer.setDataSource(afd.getFileDescriptor(), offset, length);
			mPlayer.prepare();
			
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer mp) 
				{
					mFinished = true;
					if (listener != null)
						listener.onCompletion();
				}
				
			});
			mPlayer.start();
		} 
		catch (IllegalStateException | IOException e)
		{
			e.printStackTrace();
			// Any failure to load or start still reports completion, so a caller waiting on the
			// listener is not left waiting.
			if (listener != null)
				listener.onCompletion();
		}
		
	}


	public void pause(boolean pause)
	{
		if (pause)
			mPlayer.pause();
		else if (!mFinished)
			mPlayer.start();
	}


	@Override
	public boolean isFinished()  
	{
		// Any state other than playing counts as finished, including paused and never started.
		return !mPlayer.isPlaying();
	}

	
	public void stop()
	{
		// Stopping resets the player to idle, and the next playSound can reuse it.
		mPlayer.reset();
	}
}
