package com.belrozo.videobox.conference.helper;

public class MeetingListHelper {
    public static boolean isE2eSupported(Object a0) { return false; }
}
