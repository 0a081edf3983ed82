/*
 * Logs through android.util.Log at debug, info, warning and error levels; each level builds its
 * message with the shared format step, which never throws on a bad pattern.
 */
package us.zoom.androidlib.util;

import android.util.Log;

import androidx.annotation.Nullable;

import java.util.IllegalFormatException;

/**
 * Log helper of the library. The message is a format string, filled with the arguments when there
 * are any.
 */
public class ZMLog {

    private ZMLog() {
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void e(String tag, @Nullable Throwable t, String format, Object... args) {
        Log.e(tag, format(format, args), t);
    }

    private static String format(@Nullable String format, Object... args) {
        if (format == null) {
            return "";
        }
        // Without arguments the text is used as is, so a lone percent sign needs no escaping.
        if (args == null || args.length == 0) {
            return format;
        }
        // A pattern and arguments that don't match fall back to the raw pattern: "%d" with "x"
        // logs "%d".
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }
}
