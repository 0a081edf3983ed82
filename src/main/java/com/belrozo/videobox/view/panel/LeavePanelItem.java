package com.belrozo.videobox.view.panel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * What the leave panel is opened for: the kind of leave, and the item it concerns (the new call,
 * for a leave caused by an incoming call), if any.
 */
public class LeavePanelItem<T> {
    @NonNull
    private final LeaveMeetingType leaveType;
    @Nullable
    private final T data;

    public LeavePanelItem(@NonNull LeaveMeetingType leaveType) {
        this(leaveType, null);
    }

    public LeavePanelItem(@NonNull LeaveMeetingType leaveType, @Nullable T data) {
        this.leaveType = leaveType;
        this.data = data;
    }

    @NonNull
    public LeaveMeetingType getLeaveType() {
        return leaveType;
    }

    public boolean hasData() {
        return data != null;
    }

    @Nullable
    public T getData() {
        return data;
    }

    public boolean isLeaveBo() {
        return leaveType == LeaveMeetingType.BO_MEETING_LEAVE || leaveType == LeaveMeetingType.BO_MEETING_NEW_INCOMING_CALL_LEAVE;
    }

    public boolean isLeaveGr() {
        return leaveType == LeaveMeetingType.GR_NORMAL_MEETING_LEAVE;
    }

    @NonNull
    @Override
    public String toString() {
        return "LeavePanelItem{" + leaveType + ", data=" + data + "}";
    }
}
