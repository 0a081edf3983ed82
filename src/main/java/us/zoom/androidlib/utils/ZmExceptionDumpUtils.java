/*
 * Throws unconditionally on every call, so none of these methods returns normally.
 */
package us.zoom.androidlib.utils;

import androidx.annotation.Nullable;

/**
 * Reports states that should not happen by throwing the exception each method names.
 */
public class ZmExceptionDumpUtils {
    private ZmExceptionDumpUtils() {
    }

    public static void throwNullPointException(@Nullable String message) {
        throw new NullPointerException(message);
    }

    public static void throwIllegalThreadStateException(@Nullable String message) {
        throw new IllegalThreadStateException(message);
    }

    public static void throwRuntimeException(@Nullable Throwable throwable) {
        throw new RuntimeException(throwable);
    }

    /**
     * Wraps any Throwable, checked or not, in a RuntimeException, the same as
     * throwRuntimeException, so callers need no throws clause.
     */
    public static void throwThrowable(@Nullable Throwable throwable) {
        throw new RuntimeException(throwable);
    }
}
