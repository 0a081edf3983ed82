package com.lanvatia.media;

import android.media.MediaPlayer;

import com.lanvatia.aiengine.inner.SharedExecutor;

public class AudioPlayer$2 implements MediaPlayer.OnPreparedListener {
    public final AudioPlayer player;
    public final AudioPlayer.Listener listener;

    public AudioPlayer$2(AudioPlayer player, AudioPlayer.Listener listener) {
        this.player = player;
        this.listener = listener;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        AudioPlayer owner = this.player;
        AudioPlayer.Listener listener = this.listener;
        // The released check and start() share the owner's lock, so a player released during
        // prepare is never started.
        synchronized (owner) {
            if (owner.released) {
                return;
            }
            owner.mediaPlayer.start();
        }
        // The listener is notified outside the lock, on the shared executor.
        if (listener != null) {
            SharedExecutor.EXECUTOR.submit(new AudioPlayer$4(owner, listener, owner));
        }
    }
}
