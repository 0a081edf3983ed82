package com.belrozo.videobox.x.b.l;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;

/**
 * Shared lookup of the meeting instances by their index.
 */
public final class e_2 {
    private static final e_2 INSTANCE = new e_2();

    public static e_2 n() {
        return INSTANCE;
    }

    public IConfInst c(int instIdx) {
        return ConfMgr.getConfInst(instIdx);
    }
}
