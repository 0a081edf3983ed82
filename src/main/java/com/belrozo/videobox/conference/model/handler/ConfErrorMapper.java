package com.belrozo.videobox.conference.model.handler;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;

public class ConfErrorMapper {
    public static void handleCallError(Object a0, long a1) { }
    public static boolean isLobbyEnabled() { return ConfMgr.getInstance().getConfStatus().isLobbyStart(); }
    public static boolean shouldDismissRaiseHandTip() { return false; }
    public static boolean shouldResetToolbarState() { return false; }
    /** The engine takes the leave result code itself as the leave reason. */
    public static int toLeaveReason(int ret) { return ret; }
}
