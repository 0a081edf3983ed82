/*
 * Immutable result of confirming meeting information, with a success flag and whether a password
 * and a screen name are present. The three booleans are independent: a false success does not
 * force the other two to false, so callers read each one separately.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

public class ConfirmMeetingInfoResult {

    private final boolean success;

    private final boolean hasPassword;

    private final boolean hasScreenName;

    public ConfirmMeetingInfoResult(boolean success, boolean hasPassword, boolean hasScreenName) {
        this.success = success;
        this.hasPassword = hasPassword;
        this.hasScreenName = hasScreenName;
    }

    public boolean hasPassword() {
        return hasPassword;
    }

    public boolean hasScreenName() {
        return hasScreenName;
    }

    public boolean isSuccess() {
        return success;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmConfirmMeetingInfoResult{" +
                "success=" + success +
                ", hasPassword=" + hasPassword +
                ", hasScreenName=" + hasScreenName +
                '}';
    }
}
