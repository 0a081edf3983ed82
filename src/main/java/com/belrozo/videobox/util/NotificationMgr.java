package com.belrozo.videobox.util;

import android.content.Context;

public class NotificationMgr {
    public static void removeWaitingRoomNotification(Context a0) { }
    public static void showWaitingRoomNotification(Context a0) { }
    public static void updateConfNotification() { }
}
