package com.belrozo.videobox.util;

public class ChatSessionUtil {
    public static boolean hasDriveScene() { return false; }
    public static boolean isDriveModeEnabled() { return false; }
    public static boolean isPostInfoSession(long a0) { return false; }
    public static void setDrivingModeEnabled(boolean a0) { }
    public static Object setEnabled(boolean a0) { return null; }
}
