package com.belrozo.videobox.confapp;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.confapp.bo.BOMgr;

public class ConfAppHelper {
    /** The meeting's breakout rooms, as the conference engine holds them. */
    public static BOMgr getBOMgr() { return ConfMgr.getConfInst().getBOMgr(); }
}
