package net.torberia.common;

/**
 * Completion callback that reports a success flag.
 */
public interface OnCompleteListenerWithBoolean {
    void onComplete2(boolean success);
}
