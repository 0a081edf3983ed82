// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.sdk;

public class ZmSdkRenderState {
    public static boolean isActive() { return false; }
    public static boolean isSpeakerRenderDisabled() { return false; }
}
