// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.confapp;

public class VideoSessionMgrHolder {
    public static VideoSessionMgr getVideoSessionMgr(int a0) { return null; }
}
