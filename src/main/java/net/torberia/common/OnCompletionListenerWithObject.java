package net.torberia.common;

/**
 * Completion callback that carries an untyped result.
 */
public interface OnCompletionListenerWithObject {
    public void onComplete(Object object);
}
