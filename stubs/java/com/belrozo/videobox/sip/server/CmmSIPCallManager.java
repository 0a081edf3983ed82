// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.sip.server;

public class CmmSIPCallManager {
    private static final CmmSIPCallManager sInstance = new CmmSIPCallManager();
    private boolean mSipEnabled;
    public boolean canStartMeetingWithoutConfirm() { return false; }
    public int getCountryCode() { return 0; }
    public static CmmSIPCallManager getInstance() { return sInstance; }
    public boolean hasActiveCall() { return false; }
    public boolean hasActiveCalls() { return false; }
    public boolean isSipEnabled() { return mSipEnabled; }
    /** The account's phone service, switched on by the host side (no phone calls are placed). */
    public void setSipEnabled(boolean enabled) { mSipEnabled = enabled; }
    public boolean isSipRestricted() { return false; }
    public void onLiveTranscriptUIHidden() { }
    public void onLiveTranscriptUIShown() { }
    public void stopMonitor() { }
}
