// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.conference.jni.confinst;

public class IConfStatus {
    public boolean isAvatarAllowed() { return false; }
    public boolean isMyself(long a0) { return false; }
    public boolean isShareDisabledByInfoBarrier() { return false; }
}
