/*
 * Immutable result of a meeting status check with two independent flags: whether joining can
 * happen now and whether a screen name is present. Both are set once and read through canJoinNow
 * and hasScreenName.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

public class ConfirmMeetingStatusResult {

    private final boolean canJoinNow;

    private final boolean hasScreenName;

    public ConfirmMeetingStatusResult(boolean canJoinNow, boolean hasScreenName) {
        this.canJoinNow = canJoinNow;
        this.hasScreenName = hasScreenName;
    }

    public boolean canJoinNow() {
        return canJoinNow;
    }

    public boolean hasScreenName() {
        return hasScreenName;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmConfirmMeetingStatusResult{" +
                "canJoinNow=" + canJoinNow +
                ", hasScreenName=" + hasScreenName +
                '}';
    }
}
