/*
 * Returns the JVM default locale as it stands at call time, without keeping it.
 */
package us.zoom.androidlib.utils;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * Locale of the device.
 */
public class ZmLocaleUtils {

    private ZmLocaleUtils() {
    }

    @NonNull
    public static Locale getLocalDefault() {
        return Locale.getDefault();
    }
}
