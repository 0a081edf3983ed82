package net.torberia.recipe;

import android.media.MediaPlayer;
import android.util.Log;

import java.util.List;

import net.torberia.common.OnCompleteListenerWithData;

/**
 * Only checks that the fetched data is non-empty; the player loads from audioUrl itself.
 */
public class RecipeTestOrdinaryBaseFragment$2 implements OnCompleteListenerWithData {
    
    public final RecipeTestOrdinaryBaseFragment fragment;
    public final List list;
    public final int index;
    public final String audioUrl;
    public final RecipeConversationCellObject cell;
    
    public RecipeTestOrdinaryBaseFragment$2(RecipeTestOrdinaryBaseFragment fragment, List list, int index, String audioUrl, RecipeConversationCellObject cell) {
        this.fragment = fragment;
        this.list = list;
        this.index = index;
        this.audioUrl = audioUrl;
        this.cell = cell;
    }
    
    @Override
    public void onDataLoaded(final byte[] blob) {
        // With no audio, or no player, the line is skipped and the next one follows after the
        // usual delay.
        if (blob == null || blob.length == 0) {
            fragment.showConversationFrom(this.list, this.index + 1, true);
            return;
        }
        
        MediaPlayer mediaPlayer = fragment.getMediaPlayer(this.audioUrl);
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new RecipeTestOrdinaryBaseFragment$2$1(this));
    
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Log.d("[torberia]", "OrdinaryPartFragment#startConversationWithListeningMode MediaPlayer.onError: " + what + " " + extra);
                    // Returning false lets the completion listener run, so the conversation
                    // moves on to the next line.
                    return false;
                }
            });
    
            mediaPlayer.start();
        } else {
            fragment.showConversationFrom(this.list, this.index + 1, true);
        }
    }
}
