// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.conference.module.confinst;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;

public class ConfInstanceMgr {
    private static final ConfInstanceMgr sInstance = new ConfInstanceMgr();
    public static ConfInstanceMgr getInstance() { return sInstance; }
    public IDefaultConfInst getDefaultConfInst() { return ConfMgr.getConfInst(); }
}
