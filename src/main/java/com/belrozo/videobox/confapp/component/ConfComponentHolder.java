package com.belrozo.videobox.confapp.component;

import com.belrozo.videobox.confapp.VideoSessionMgr;

public class ConfComponentHolder {
    public static VideoSessionMgr getVideoMgr() { return null; }
    public static VideoSessionMgr getVideoObj() { return null; }
    public static VideoSessionMgr getVideoSessionMgr() { return null; }
}
