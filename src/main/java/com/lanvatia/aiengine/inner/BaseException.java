package com.lanvatia.aiengine.inner;

/**
 * Checked base of the engine's exceptions; the message is the JSON error text.
 */
public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
