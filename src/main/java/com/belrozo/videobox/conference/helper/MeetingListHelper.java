package com.belrozo.videobox.conference.helper;

import java.util.List;

public class MeetingListHelper {
    public static boolean isE2eSupported(Object a0) { return false; }
    public Object updateMeetingList(List<Object> a0, boolean a1) { return null; }
}
