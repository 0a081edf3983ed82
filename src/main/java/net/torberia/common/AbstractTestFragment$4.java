package net.torberia.common;

import android.media.MediaPlayer;
import android.widget.ImageButton;

import net.torberia.R;

/**
 * Same as AbstractTestFragment$3, but for an ImageButton. The button itself is the view passed to
 * onPronunciationPlayed.
 */
public class AbstractTestFragment$4 implements OnCompletionListenerWithObject {
  public final AbstractTestFragment fragment;
  public final ImageButton button;

  public AbstractTestFragment$4(final AbstractTestFragment fragment,
      final ImageButton button) {
    this.fragment = fragment;
    this.button = button;
  }

  @Override public void onComplete(Object playerObject) {
    if (playerObject != null) {
      button.setImageResource(R.drawable.sound_green_fill);

      MediaPlayer player = (MediaPlayer) playerObject;
      // Replaces any completion listener already set on this player.
      player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override public void onCompletion(MediaPlayer mediaPlayer) {
          button.setImageResource(R.drawable.sound_green);
        }
      });

      player.start();
    }
    if (fragment.callback != null) {
      fragment.callback.onPronunciationPlayed(button, fragment.currentWord);
    }
  }
}
