/*
 * Writes messages to the Android log with the caller's file name and line number appended, logging
 * a null message as empty text.
 */
package com.lanvatia.aiengine.inner;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AILog {
    public static String withCallerLocation(@NonNull String s) {
        // Index 0 is this method and index 1 the logX method that called it, so index 2 is the
        // code that called logX.
        StackTraceElement stack[] = (new Throwable()).getStackTrace();
        if (stack.length > 2) {
            return s + " (" + stack[2].getFileName()
                    + ":" + stack[2].getLineNumber() + ")";
        } else {
            return s;
        }
    }

    public static void logError(@Nullable String tag, @Nullable String log) {
        Log.e(tag, withCallerLocation(log == null ? "" : log));
    }

    public static void logInfo(@Nullable String tag, @Nullable String log) {
        Log.i(tag, withCallerLocation(log == null ? "" : log));
    }

    public static void logTrace(@Nullable String tag, @Nullable String log) {
        // Trace lines use the info level, the same as logInfo.
        Log.i(tag, withCallerLocation(log == null ? "" : log));
    }
}
