package com.belrozo.videobox.confapp.component;

import com.belrozo.videobox.confapp.ShareSessionMgr;

public class ShareComponentHolder {
    public static ShareSessionMgr getShareSessionMgr() { return null; }
}
