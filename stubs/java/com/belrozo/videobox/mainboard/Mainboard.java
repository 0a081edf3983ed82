// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.mainboard;

public class Mainboard {
    private static final Mainboard sInstance = new Mainboard();
    public static String getDeviceDefaultName() { return android.os.Build.MODEL; }
    /** The engine's board, set up with the application. */
    public static Mainboard getMainboard() { return sInstance; }
    public boolean isInitialized() { return true; }
    public boolean isSDKConfAppCreated() { return false; }
}
