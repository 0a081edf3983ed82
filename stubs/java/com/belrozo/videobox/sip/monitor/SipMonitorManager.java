// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.sip.monitor;

public class SipMonitorManager {
    private static final SipMonitorManager sInstance = new SipMonitorManager();
    public static SipMonitorManager getInstance() { return sInstance; }
    public boolean isInMonitor() { return false; }
}
