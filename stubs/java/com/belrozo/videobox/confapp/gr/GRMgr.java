// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.confapp.gr;

public class GRMgr {
    private static final GRMgr sInstance = new GRMgr();
    public static GRMgr getInstance() { return sInstance; }
    public void increaseGreenRoomGuidePromptCount() { }
    public boolean isGREnable() { return false; }
    public boolean isInGR() { return false; }
    public boolean needPromptGreenRoomGuide() { return false; }
    public boolean needShowAttendeesAreWaitingTip() { return false; }
    public boolean needShowBackstageGuide() { return false; }
    public boolean needShowJoinBackstageTip() { return false; }
    public boolean needShowJoinWebinarTip() { return false; }
}
