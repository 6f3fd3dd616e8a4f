/*
 * Contract for key-based sound playback with pause and stop; IProvider maps a key to an asset
 * descriptor, and IListener reports that playback has finished.
 */
package com.obnovia.likekids.audio;

import android.content.res.AssetFileDescriptor;

public interface IAudioPlayer {
    public interface IProvider{
        AssetFileDescriptor get(String key);
    }
    public interface IListener{
        void onCompletion();
    }
    void playSound(String soundKey1, String soundKey2, IListener listener, int delay);
    void playSound(String soundKey, IListener listener, int delay);
    void pause(boolean pause);
    void stop();
}
