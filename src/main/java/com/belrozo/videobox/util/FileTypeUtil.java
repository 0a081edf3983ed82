package com.belrozo.videobox.util;

import java.util.List;

public class FileTypeUtil {
    public static boolean isImageType(int a0) { return false; }
    public Object getRefreshDelays(List<Object> a0) { return null; }
    public static Object getScheduledMeetings() { return null; }
}
