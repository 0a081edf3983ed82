package com.belrozo.videobox;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.confapp.CmmUserList;

/** The meeting's user list, as the conference engine holds it. */
public class ConfUserListHelper {
    public static CmmUserList getUserList() { return ConfMgr.getConfInst().getUserList(); }
}
