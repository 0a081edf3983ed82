// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.conf.status.inst;

import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;

/** The meeting's status; the same object as IDefaultConfStatus. */
public class ConfStatus extends IDefaultConfStatus {
    public boolean isSameUser(int instType1, Long userId1, int instType2, long userId2) { return userId1 != null && userId1 == userId2; }
    public boolean isSameUser(int instType1, long userId1, int instType2, long userId2) { return userId1 == userId2; }
}
