/*
 * Immutable result of password validation, holding whether it succeeded and whether waiting is
 * needed. The two flags are separate, fixed at construction, and printed together by toString.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

public class ConfirmPasswordValidateResult {
    private final boolean success;
    private final boolean needWait;

    public ConfirmPasswordValidateResult(boolean success, boolean needWait) {
        this.success = success;
        this.needWait = needWait;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isNeedWait() {
        return needWait;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmConfirmPasswordValidateResult{" +
                "success=" + success +
                ", needWait=" + needWait +
                '}';
    }
}
