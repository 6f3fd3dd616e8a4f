/*
 * Plays one or two named sounds in turn, picking the Opus module or the system player by file
 * suffix, and calls the listener once when the queue runs out. Each playSound call stops current
 * playback, queues its keys and starts nextAction. Each module completion returns through
 * onCompletion, which runs nextAction at once or after the delay. Pausing holds a pending step
 * until resume.
 */
package com.obnovia.likekids.audio;

import android.content.res.AssetFileDescriptor;
import android.os.Handler;

import com.obnovia.likekids.audio.modules.IAudioPlayerModule;
import com.obnovia.likekids.audio.modules.OpusPlayer;
import com.obnovia.likekids.audio.modules.SystemAudioPlayer;

import java.util.Stack;

public class AudioPlayer implements IAudioPlayer, IAudioPlayer.IListener {
    private boolean mPaused;
    /**
     * Set when a step came due while paused, so that pause(false) starts it.
     */
    private boolean mNextWasDelayed;
    private enum Format {
        OPUS, SYSTEM
    }

    private IListener m_listener;
    private Runnable m_delayer = () -> nextAction();

    /**
     * Used as a stack, so keys are pushed in reverse order of playback.
     */
    private final Stack<String> mQueue = new Stack<>();
    private final IProvider mProvider;
    private final IAudioPlayerModule mOpus     = new OpusPlayer();
    private final IAudioPlayerModule mSystem   = new SystemAudioPlayer();
    private Handler m_handler = new Handler();
    private int m_delay = 0;

    private IAudioPlayerModule mCurrent;


    public AudioPlayer(IProvider provider) {
        mProvider = provider;
    }

    @Override
    public void onCompletion() {
        // Start the next step
        if(m_delay == 0){
            nextAction();
        }else{
            // m_delayer is a single Runnable, so stop can cancel it with removeCallbacks.
            m_handler.postDelayed(m_delayer, m_delay);
        }
    }

    private void nextAction(){
        if(mPaused){
            mNextWasDelayed = true;
            return;
        }
        mNextWasDelayed = false;
        if(!mQueue.isEmpty()){
            String name = mQueue.pop();
            playInternal(getFormat(name), mProvider.get(name));
        }else{
            IListener listener = m_listener;
            // Cleared before the call, so the listener fires only once and can start new sounds
            // from inside its callback.
            m_listener = null;
            if(listener != null){
                listener.onCompletion();
            }
        }
    }

    private void playInternal(Format format, AssetFileDescriptor afd)
    {
       try{
           mCurrent = (Format.OPUS == format) ? (mOpus) : (mSystem);
           mCurrent.playSound(afd, this);
        }catch(Exception ex){
           ex.printStackTrace();
           onCompletion();
        }
    }

    @Override
    public void stop(){
        mPaused = false;
        mNextWasDelayed = false;
        mQueue.clear();
        m_handler.removeCallbacks(m_delayer);

        m_listener = null;

        if(mCurrent != null){
            mCurrent.stop();
        }
        mCurrent = null;
    }

    @Override
    public void playSound(String soundKey1, String soundKey2, IListener listener, int delay) {
        stop();
        m_delay = delay;
        m_listener = listener;
        // soundKey2 is pushed first, so soundKey1 is popped and played first.
        if(soundKey2 != null){
            mQueue.add(soundKey2);
        }
        if(soundKey1 != null){
            mQueue.add(soundKey1);
        }
        nextAction();
    }

    @Override
    public void playSound(String soundKey, IListener listener, int delay) {
        stop();
        m_delay = delay;
        m_listener = listener;
        if(soundKey != null){
            mQueue.add(soundKey);
        }
        nextAction();
    }

    private Format getFormat(String soundKey){
        if(soundKey.endsWith(".opus")){
            return(Format.OPUS);
        }
        return(Format.SYSTEM);
    }

    @Override
    public void pause(boolean pause) {
        if(mCurrent != null){
            mCurrent.pause(pause);
        }
        mPaused = pause;
        if(!mPaused && mNextWasDelayed){
            nextAction();
        }
    }
}
