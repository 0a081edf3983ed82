package net.torberia.common;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import net.torberia.R;

/**
 * Plays a loaded player and shows the filled sound icon until playback ends. The callback is
 * notified even when loading failed and nothing played.
 */
public class AbstractTestFragment$3 implements OnCompletionListenerWithObject {
  public final AbstractTestFragment fragment;
  public final ImageView imageView;
  public final View view;

  public AbstractTestFragment$3(final AbstractTestFragment fragment,
      final ImageView imageView, final View view) {
    this.fragment = fragment;
    this.imageView = imageView;
    this.view = view;
  }

  @Override public void onComplete(Object playerObject) {
    if (playerObject != null) {
      imageView.setImageResource(R.drawable.sound_green_fill);

      MediaPlayer player = (MediaPlayer) playerObject;
      // Replaces any completion listener already set on this player, which may be a cached one.
      player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override public void onCompletion(MediaPlayer mediaPlayer) {
          imageView.setImageResource(R.drawable.sound_green);
        }
      });

      player.start();
    }
    if (fragment.callback != null) {
      fragment.callback.onPronunciationPlayed(view, fragment.currentWord);
    }
  }
}
