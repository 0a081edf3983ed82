package com.belrozo.videobox.conference.ui.dialog;

import us.zoom.androidlib.app.ZMActivity;

public class ShareDialogUtils {
    public static void dismissShareDialogs() { }
    public boolean isShareAlertShowing(ZMActivity a0) { return false; }
}
