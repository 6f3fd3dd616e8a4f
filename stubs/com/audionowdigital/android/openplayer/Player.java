// Stand-in for the OpenPlayer library's Player (Opus player, not served): nothing is decoded;
// "playing" reads the data source to its end on a background thread, then reports completion
// on the main thread. Pause holds the reading until play(); stop ends it.
package com.audionowdigital.android.openplayer;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;

public class Player {
    public enum DecoderType { OPUS }

    private enum State { STOPPED, PLAYING, PAUSED }

    private final Object mLock = new Object();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private State mState = State.STOPPED;
    // Incremented by every play(source) and stop(), so an old reader knows it is finished.
    private int mGeneration = 0;

    public Player(DecoderType type) {
    }

    public void play(DataSource source, final MediaPlayer.OnCompletionListener listener) {
        final int generation;
        synchronized (mLock) {
            generation = ++mGeneration;
            mState = State.PLAYING;
            mLock.notifyAll();
        }
        final InputStream in = source.stream;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (readToEnd(in, generation) && listener != null) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCompletion(null);
                        }
                    });
                }
            }
        }, "OpusPlayer").start();
    }

    // Resumes a paused playback; does nothing otherwise.
    public void play() {
        synchronized (mLock) {
            if (mState == State.PAUSED) {
                mState = State.PLAYING;
                mLock.notifyAll();
            }
        }
    }

    public void pause() {
        synchronized (mLock) {
            if (mState == State.PLAYING) {
                mState = State.PAUSED;
            }
        }
    }

    public void stop() {
        synchronized (mLock) {
            mGeneration++;
            mState = State.STOPPED;
            mLock.notifyAll();
        }
    }

    public boolean isStopped() {
        synchronized (mLock) {
            return mState == State.STOPPED;
        }
    }

    // Returns true when reading ended (end of source or read error), false when stopped or
    // replaced first.
    private boolean readToEnd(InputStream in, int generation) {
        byte[] buf = new byte[4096];
        try {
            do {
                synchronized (mLock) {
                    while (mGeneration == generation && mState == State.PAUSED) {
                        mLock.wait();
                    }
                    if (mGeneration != generation) {
                        return false;
                    }
                }
            } while (in.read(buf) != -1);
        } catch (IOException e) {
            // A read error ends playback like the end of the source does, so waiters carry on.
            e.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                // already finished with it
            }
        }
        synchronized (mLock) {
            if (mGeneration != generation) {
                return false;
            }
            mState = State.STOPPED;
        }
        return true;
    }
}
