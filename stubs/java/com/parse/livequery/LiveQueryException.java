// Stand-in for the live-query client's error type (com.parse.livequery is not served by the registry).
package com.parse.livequery;

public class LiveQueryException extends Exception {
    private final int code;
    private final boolean reconnect;

    public LiveQueryException(String message, int code, boolean reconnect) {
        super(message);
        this.code = code;
        this.reconnect = reconnect;
    }

    public LiveQueryException(String message, Throwable cause) {
        super(message, cause);
        this.code = -1;
        this.reconnect = true;
    }

    public int getCode() {
        return code;
    }

    public boolean isReconnect() {
        return reconnect;
    }
}
