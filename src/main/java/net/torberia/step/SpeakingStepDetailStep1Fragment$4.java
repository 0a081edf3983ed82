package net.torberia.step;

import android.media.MediaPlayer;

import net.torberia.common.OnCompleteListener;

/**
 * Forwards a MediaPlayer completion to the given listener. The fragment argument is accepted but
 * not kept.
 */
public class SpeakingStepDetailStep1Fragment$4 implements MediaPlayer.OnCompletionListener {

        public final OnCompleteListener listener;

        public SpeakingStepDetailStep1Fragment$4(SpeakingStepDetailStep1Fragment fragment, OnCompleteListener listener) {
            super();
            this.listener = listener;
        }

        @Override
        public void onCompletion(final MediaPlayer mediaPlayer) {
            listener.onComplete();
        }
    }
