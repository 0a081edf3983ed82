package com.belrozo.videobox.view;

import androidx.annotation.NonNull;

/**
 * One row of the participant list: a user of the meeting, or a sub item (a user's extra device or
 * audio connection) listed under its parent user.
 */
public class ParticipantItem {
    public final long id;
    @NonNull
    public final String name;
    private final long parentUserId;
    private final long raiseHandTime;

    public ParticipantItem(long id, @NonNull String name, long parentUserId, long raiseHandTime) {
        this.id = id;
        this.name = name;
        this.parentUserId = parentUserId;
        this.raiseHandTime = raiseHandTime;
    }

    public boolean isSubItem() {
        return parentUserId != 0;
    }

    public long getParentUserId() {
        return parentUserId;
    }

    public long getRaiseHandTime() {
        return raiseHandTime;
    }

    @NonNull
    @Override
    public String toString() {
        return name;
    }
}
