package com.belrozo.videobox.util;

import com.belrozo.videobox.VideoBoxApplication;
import us.zoom.androidlib.app.ZMActivity;

public class InviteLinkUtil {
    public static boolean canShowCopyInviteLinkTip(VideoBoxApplication a0) { return false; }
    public static boolean copyInviteLink(ZMActivity a0) { return false; }
}
