package com.belrozo.videobox.conference.helper;

import com.belrozo.videobox.confapp.CmmUser;

public class ConfUserHelper {
    public static boolean canAssignHost(CmmUser a0) { return false; }
    public static boolean isMyselfHost() { return false; }
    public static boolean isViewModelEnabled() { return false; }
    public static boolean needAssignHost() { return false; }
}
