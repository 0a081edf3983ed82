// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.confapp.meeting.videoeffects.erasebackground;

public class ZmEraseBackgroundMgr {
    private static final ZmEraseBackgroundMgr sInstance = new ZmEraseBackgroundMgr();
    public void checkApplyEB() { }
    public static ZmEraseBackgroundMgr getInstance() { return sInstance; }
}
