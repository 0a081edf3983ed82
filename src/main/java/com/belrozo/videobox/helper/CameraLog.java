package com.belrozo.videobox.helper;

import us.zoom.androidlib.util.ZMLog;

/**
 * The meeting screens' log of camera, share and waiting-room events.
 */
public class CameraLog {
    private static final String TAG = "CameraLog";

    public static void log(String msg) { ZMLog.d(TAG, "%s", msg); }
    public static void g(String msg) { ZMLog.d(TAG, "%s", msg); }
    public static void info(String msg) { ZMLog.i(TAG, "%s", msg); }
    public static void logError(String msg) { ZMLog.e(TAG, "%s", msg); }
    public static void report(String msg) { ZMLog.e(TAG, "%s", msg); }
    /** The waiting room's chat icon stays the default (dark) one; no light theme is set here. */
    public static boolean useWhiteIcons() { return false; }
}
