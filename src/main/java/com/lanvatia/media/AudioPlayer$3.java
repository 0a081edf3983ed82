package com.lanvatia.media;

import android.media.MediaPlayer;

import com.lanvatia.aiengine.inner.SharedExecutor;

public class AudioPlayer$3 implements MediaPlayer.OnCompletionListener {
    public final AudioPlayer player;
    public final AudioPlayer.Listener listener;

    public AudioPlayer$3(AudioPlayer player, AudioPlayer.Listener listener) {
        this.player = player;
        this.listener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        AudioPlayer owner = this.player;
        AudioPlayer.Listener listener = this.listener;
        // The released check and stop() share the owner's lock, so a released player is never
        // touched.
        synchronized (owner) {
            if (owner.released) {
                return;
            }
            owner.mediaPlayer.stop();
        }
        // The stop notification is sent off the callback thread and outside the lock.
        if (listener != null) {
            SharedExecutor.EXECUTOR.submit(new AudioPlayer$5(owner, listener, owner));
        }
    }
}
