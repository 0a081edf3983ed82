package com.lanvatia.media;

import android.media.MediaPlayer;

import androidx.compose.runtime.d_2;

public class AudioPlayer$1 implements MediaPlayer.OnErrorListener {
    public final AudioPlayer player;
    public final AudioPlayer.Listener listener;

    public AudioPlayer$1(AudioPlayer player, AudioPlayer.Listener listener) {
        this.player = player;
        this.listener = listener;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // OnCompletionListener.
        player.notifyError(listener, d_2.a("what: ", what, ", extra:", extra));
        return true;
    }
}
