package us.zoom.androidlib.utils;

import android.util.Log;

import androidx.annotation.Nullable;

/**
 * Reports states that should not happen. Each call logs the problem with its stack; nothing is
 * thrown, so the caller goes on with its fallback.
 */
public class ZmExceptionDumpUtils {
    private static final String TAG = "ZmExceptionDumpUtils";

    private ZmExceptionDumpUtils() {
    }

    public static void throwNullPointException(@Nullable String message) {
        Log.e(TAG, "null pointer: " + message, new NullPointerException(message));
    }

    public static void throwIllegalThreadStateException(@Nullable String message) {
        Log.e(TAG, "wrong thread: " + message, new IllegalThreadStateException(message));
    }

    public static void throwRuntimeException(@Nullable Throwable throwable) {
        Log.e(TAG, "runtime exception", new RuntimeException(throwable));
    }

    public static void throwThrowable(@Nullable Throwable throwable) {
        Log.e(TAG, "throwable", throwable);
    }
}
