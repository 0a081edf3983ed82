package com.belrozo.videobox.conference.ui.dialog;

import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZMActivity;

public class ShareDialogUtils {
    public static void dismissShareDialogs() { }
    /** Whether the share permission alert (SharePermissionAlertDialog) shows over the activity. */
    public static boolean isShareAlertShowing(@Nullable ZMActivity activity) {
        return activity != null && activity.getSupportFragmentManager().findFragmentByTag("ZmNewSharePermissionAlertDialog") != null;
    }
}
