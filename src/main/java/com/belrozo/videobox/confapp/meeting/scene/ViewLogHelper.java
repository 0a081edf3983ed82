package com.belrozo.videobox.confapp.meeting.scene;

public class ViewLogHelper {
    public static void appendIndexTag(Object a0, StringBuilder a1, String a2) { }
}
