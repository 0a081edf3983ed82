package com.belrozo.videobox;

public class AudioFeatureGate {
    public static boolean isAudioAllowed() { return false; }
    public static boolean isAudioFeatureEnabled() { return false; }
    public static boolean isEnabled() { return false; }
}
