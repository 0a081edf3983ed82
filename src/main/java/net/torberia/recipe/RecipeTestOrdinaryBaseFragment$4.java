package net.torberia.recipe;

import android.media.MediaPlayer;

import net.torberia.common.OnCompleteListener;

/**
 * Forwards every playback end to the listener. It neither stops nor detaches the player.
 */
public class RecipeTestOrdinaryBaseFragment$4 implements MediaPlayer.OnCompletionListener {
    
    public final OnCompleteListener listener;
    
    public RecipeTestOrdinaryBaseFragment$4(RecipeTestOrdinaryBaseFragment fragment, OnCompleteListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        listener.onComplete();
    }
}
