/*
 * Compares the running SDK level with fixed Android release codes; each check is true on that
 * release and every later one.
 */
package us.zoom.androidlib.utils;

import android.os.Build;

/**
 * Checks of the Android version the app runs on.
 */
public class ZmOsUtils {

    private ZmOsUtils() {
    }

    public static boolean isAtLeastL() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAtLeastN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isAtLeastQ() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
