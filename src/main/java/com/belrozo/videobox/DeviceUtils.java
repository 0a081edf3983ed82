package com.belrozo.videobox;

public class DeviceUtils {
    public static int getCount(boolean a0) { return 0; }
    public static int getInMeetingUserCount(boolean a0) { return 0; }
    public static int getLevel(boolean a0) { return 0; }
    public static int getPerformanceLevel(boolean a0) { return 0; }
}
