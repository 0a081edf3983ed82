package net.torberia.common;

import android.media.MediaPlayer;

/**
 * Receives the word audio player. Null reports failure; otherwise the player is cached in
 * wordAudioPlayer before onWordSoundReady runs.
 */
public class AbstractTestFragment$1 implements OnCompletionListenerWithObject {
  public final AbstractTestFragment fragment;

  public AbstractTestFragment$1(final AbstractTestFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onComplete(Object player) {
    if (player == null) {
      fragment.onWordSoundFailed();
      return;
    }
    fragment.wordAudioPlayer = (MediaPlayer) player;
    fragment.onWordSoundReady();
  }
}
