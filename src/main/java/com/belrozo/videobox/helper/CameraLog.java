package com.belrozo.videobox.helper;

public class CameraLog {
    public static void info(String a0) { }
    public static void logError(String a0) { }
    public static void report(String a0) { }
    public static boolean useWhiteIcons() { return false; }
    public static Object g(String a0) { return null; }
    public static Object log(String a0) { return null; }
}
