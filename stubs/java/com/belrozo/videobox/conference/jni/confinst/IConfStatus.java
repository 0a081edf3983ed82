// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.conference.jni.confinst;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.confapp.CmmUser;

public class IConfStatus {
    public boolean isAvatarAllowed() { return false; }
    public boolean isMyself(long userId) { CmmUser me = ConfMgr.getInstance().getConfInst().getMyself(); return me != null && me.getNodeId() == userId; }
    public boolean isShareDisabledByInfoBarrier() { return false; }
}
