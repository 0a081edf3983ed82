// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.mainboard;

public class Mainboard {
    public static String getDeviceDefaultName() { return null; }
    public static Mainboard getMainboard() { return null; }
    public boolean isInitialized() { return false; }
    public boolean isSDKConfAppCreated() { return false; }
}
