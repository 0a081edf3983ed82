// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.conference.jni.confinst;

public class IConfStatus {
    public boolean isAvatarAllowed() { return false; }
    public boolean isMyself(long a0) { com.belrozo.videobox.confapp.CmmUser me = com.belrozo.videobox.conf.status.mgr.ConfMgr.getInstance().getUserList().getMyself(); return me != null && me.getNodeId() == a0; }
    public boolean isShareDisabledByInfoBarrier() { return false; }
}
