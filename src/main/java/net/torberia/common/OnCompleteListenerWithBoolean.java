package net.torberia.common;

/**
 * Completion callback that reports a success flag.
 */
public interface OnCompleteListenerWithBoolean {
    // Implementers override one of the two names; each forwards to the other.
    default void onComplete2(boolean success) { onComplete(success); }

    // The name several callers use.
    default void onComplete(boolean success) { onComplete2(success); }
}
