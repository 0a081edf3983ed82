package com.belrozo.videobox.conference.ui.view.render;

public class VideoRenderHelper {
    public static void handleDoubleClickUser(Object a0, int a1, long a2) { }
}
