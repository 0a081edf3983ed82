// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.sdk;

public class SdkConfUIBridge {
    private static final SdkConfUIBridge sInstance = new SdkConfUIBridge();
    public Class<?> getConfActivityImplClass() { return null; }
    public static SdkConfUIBridge getInstance() { return sInstance; }
}
