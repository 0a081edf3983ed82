package net.torberia.common;

import android.content.Intent;

/**
 * Completion callback that carries the intent of the screen to open.
 */
public interface OnCompletionListenerWithIntent {
    public void onIntentReady(Intent intent);
}
