package com.lanvatia.media;

/**
 * Thrown when the recorder cannot start or a recording cannot be saved.
 */
public class RecorderException extends Exception {
    public RecorderException(String message) {
        super(message);
    }
}
