package com.belrozo.videobox.util;

import us.zoom.androidlib.app.ZMActivity;

public class TimeFormatUtil {
    public static long formatTime(ZMActivity a0, long a1) { return 0; }
    public static Object formatDate(ZMActivity a0, long a1, boolean a2) { return null; }
}
