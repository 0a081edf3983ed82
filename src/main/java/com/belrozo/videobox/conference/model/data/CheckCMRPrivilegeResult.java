/*
 * Immutable result pairing an int return code with a flag saying whether starting can happen now.
 * Both values are fixed at construction and read through getRet and canStartNow.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

public class CheckCMRPrivilegeResult {

    private final int ret;

    private final boolean canStartNow;

    public CheckCMRPrivilegeResult(int ret, boolean canStartNow) {
        this.ret = ret;
        this.canStartNow = canStartNow;
    }

    public boolean canStartNow() {
        return canStartNow;
    }

    public int getRet() {
        return ret;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmCheckCMRPrivilegeResult{" +
                "ret=" + ret +
                ", canStartNow=" + canStartNow +
                '}';
    }
}
