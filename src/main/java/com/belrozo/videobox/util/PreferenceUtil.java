package com.belrozo.videobox.util;

import com.belrozo.videobox.VideoBoxApplication;

public class PreferenceUtil {
    public static void initialize(VideoBoxApplication a0) { }
    public static boolean readBooleanValue(String a0, boolean a1) { return false; }
    public static String readStringValue(String a0, String a1) { return null; }
    public static void removeValue(String a0) { }
    public static void saveBooleanValue(String a0, boolean a1) { }
    public static void saveStringValue(String a0, String a1) { }
}
