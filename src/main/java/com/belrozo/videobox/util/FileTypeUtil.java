package com.belrozo.videobox.util;

public class FileTypeUtil {
    public static boolean isImageType(int a0) { return false; }
    public static Object getScheduledMeetings() { return null; }
}
