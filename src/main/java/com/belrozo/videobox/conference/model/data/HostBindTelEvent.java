/*
 * Immutable event naming the user who performed a bind action, the user it applies to, and whether
 * it binds or unbinds. The two ids are longs fixed at construction, and toString labels them as
 * handles.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

public class HostBindTelEvent {

    private final long operateUser;

    private final long boundUser;

    private final boolean isBind;

    public HostBindTelEvent(long operateUser, long boundUser, boolean isBind) {
        this.operateUser = operateUser;
        this.boundUser = boundUser;
        this.isBind = isBind;
    }

    public long getOperateUser() {
        return operateUser;
    }

    public long getBoundUser() {
        return boundUser;
    }

    public boolean isBind() {
        return isBind;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmHostBindTelEvent{" +
                "handleOperateUser=" + operateUser +
                ", handleBoundUser=" + boundUser +
                ", isBind=" + isBind +
                '}';
    }
}
