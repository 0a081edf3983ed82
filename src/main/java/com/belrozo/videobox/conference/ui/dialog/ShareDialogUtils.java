package com.belrozo.videobox.conference.ui.dialog;

public class ShareDialogUtils {
    public static void dismissShareDialogs() { }
}
