package net.torberia.common;

import android.media.MediaPlayer;

/**
 * Receives the pronunciation player. Null reports failure; otherwise the player is cached in
 * pronunciationAudioPlayer before onPronunciationSoundReady runs.
 */
public class AbstractTestFragment$2 implements OnCompletionListenerWithObject {
  public final AbstractTestFragment fragment;

  public AbstractTestFragment$2(final AbstractTestFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onComplete(Object player) {
    if (player == null) {
      fragment.onPronunciationSoundFailed();
      return;
    }

    fragment.pronunciationAudioPlayer = (MediaPlayer) player;
    fragment.onPronunciationSoundReady();
  }
}
