package com.belrozo.videobox;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.confapp.CmmUser;

/**
 * The local user of the meeting of a conference instance type (null when not in a meeting).
 */
public class CmmUserHelper {
    @Nullable
    public static CmmUser getMyself(int confInstType) {
        return ConfMgr.getInstance().getConfInst(confInstType).getMyself();
    }

    @Nullable
    public static CmmUser getUser(int confInstType) {
        return getMyself(confInstType);
    }
}
