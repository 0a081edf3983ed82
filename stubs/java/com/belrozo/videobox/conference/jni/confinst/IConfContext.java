// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.conference.jni.confinst;

public class IConfContext {
    public boolean isVideoOn() { return false; }
}
