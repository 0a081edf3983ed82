/*
 * Immutable verification result holding an int type and an int result code. Both are set in the
 * constructor, read through getters and printed together by toString.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

public class VerifyMeetingInfoResult {

    private final int type;

    private final int result;

    public VerifyMeetingInfoResult(int type, int result) {
        this.type = type;
        this.result = result;
    }

    public int getResult() {
        return result;
    }

    public int getType() {
        return type;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmVerifyMeetingInfoResult{" +
                "mType=" + type +
                ", mResult=" + result +
                '}';
    }
}
