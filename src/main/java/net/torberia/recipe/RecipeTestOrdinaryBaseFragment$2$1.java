package net.torberia.recipe;

import android.media.MediaPlayer;

public class RecipeTestOrdinaryBaseFragment$2$1 implements MediaPlayer.OnCompletionListener {
    
    public final RecipeTestOrdinaryBaseFragment$2 owner;
    
    public RecipeTestOrdinaryBaseFragment$2$1(RecipeTestOrdinaryBaseFragment$2 o) {
        this.owner = o;
    }
    
    /**
     * Advances without a delay, because the audio already set the pace. Clearing the listener
     * stops the reused player from calling it again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.stop();
        mp.setOnCompletionListener(null);
        owner.cell.soundPlayed = false;
        owner.fragment.showConversationFrom(owner.list, owner.index + 1, false);
    }
}
