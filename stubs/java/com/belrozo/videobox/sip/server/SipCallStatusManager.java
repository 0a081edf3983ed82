// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.sip.server;

public class SipCallStatusManager {
    private static final SipCallStatusManager sInstance = new SipCallStatusManager();
    public static SipCallStatusManager getInstance() { return sInstance; }
    public void updateCallStatus(boolean a0) { }
}
