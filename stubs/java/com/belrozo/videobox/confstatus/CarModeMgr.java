// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.confstatus;

public class CarModeMgr {
    private static final CarModeMgr sInstance = new CarModeMgr();
    public void cleanup() { }
    public int getCount() { return 0; }
    public static CarModeMgr getInstance() { return sInstance; }
    public int getRestoreIndex() { return 0; }
    public boolean isActive() { return false; }
    public boolean isCallMode() { return false; }
    public boolean isCarModeDisabled() { return false; }
    public boolean isCarModeEnabled() { return false; }
    public boolean isCarModeOn() { return false; }
    public boolean isConfOrCallRunning() { return false; }
    public boolean isDriveMode() { return false; }
    public boolean isInCarMode() { return false; }
    public boolean isLeaving() { return false; }
    public void reset() { }
    public void restore() { }
    public void setConfLeft(boolean a0) { }
    public void setMbNoMeetingEndMsg(boolean a0) { }
}
