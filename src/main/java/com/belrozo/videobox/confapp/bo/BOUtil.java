package com.belrozo.videobox.confapp.bo;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.confapp.CmmUser;

public class BOUtil {
    public static void checkBOStatus() { }
    public static int getBOControlStatus() { return 0; }
    public static CmmUser getBOHostUser() { return null; }
    public static String getBOMeetingNameByBid(String a0) { return null; }
    public static BOObject getBOObjectByIndex(int a0) { return null; }
    public static int getBOObjectCount() { return 0; }
    public static BOObject getMyBOMeeting(int a0) { return null; }
    public static String getMyBOMeetingName(int a0) { return null; }
    public static boolean isBOJoinButtonNeedShow() { return false; }
    public static boolean isCanSelectBO() { return false; }
    public static boolean isHostInThisBoMeeting() { return false; }
    public static boolean isInBOController() { return false; }
    public static boolean isInBOMeeting() { CmmUser me = ConfMgr.getConfInst().getMyself(); return me != null && me.isInBOMeeting(); }
    public static boolean isLaunchReasonByBO() { return false; }
    public static boolean joinBO(CharSequence a0, int a1) { return false; }
    public static boolean sendWantJoinThisBORequest(CharSequence a0) { return false; }
}
