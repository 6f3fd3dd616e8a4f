/*
 * Plays an Opus-encoded asset through the openplayer library's Player. It streams from the
 * descriptor's input stream and passes the library's completion callback on to the listener.
 */
package com.obnovia.likekids.audio.modules;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.audionowdigital.android.openplayer.DataSource;
import com.audionowdigital.android.openplayer.Player;
import com.obnovia.likekids.audio.IAudioPlayer;

import java.io.FileInputStream;
import java.io.IOException;

public class OpusPlayer implements IAudioPlayerModule
{
	
	private Player mPlayer = new Player(Player.DecoderType.OPUS);


	@Override
	public void stop()
	{
		mPlayer.stop();		
	}

	@Override
	public void playSound(AssetFileDescriptor afd, final IAudioPlayer.IListener listener)
	{
		try
		{
			final FileInputStream fin = afd.createInputStream();
			// The completion callback comes from the library player, so the listener is told only
			// when decoding of this stream ends.
			mPlayer.play(new DataSource(fin), 
 				new MediaPlayer.OnCompletionListener()
 				{
 					@Override
 					public void onCompletion(MediaPlayer mp) 
 					{
 						if (listener != null)
 							listener.onCompletion();
 					}
 				}
 			);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			// A stream that cannot be opened still calls onCompletion, so a caller waiting for the
			// end of the sound is released.
			if (listener != null)
				listener.onCompletion();
		}
	}

	@Override
	public void pause(boolean pause)
	{
		// Resuming calls the argument-less play() on the same Player instance rather than
		// supplying a new source.
		if (pause)
			mPlayer.pause();
		else
			mPlayer.play();
	}

	@Override
	public boolean isFinished()
	{
		// Finished is taken directly from the library player's stopped state.
		return mPlayer.isStopped();
	}

}
