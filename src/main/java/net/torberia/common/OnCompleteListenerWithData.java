package net.torberia.common;

/**
 * Completion callback that carries loaded bytes.
 */
public interface OnCompleteListenerWithData {
    public void onDataLoaded(byte[] data);
}
