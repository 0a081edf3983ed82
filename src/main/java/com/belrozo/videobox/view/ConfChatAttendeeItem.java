package com.belrozo.videobox.view;

import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * A webinar attendee as the meeting chat lists it: the attendee's node id in the meeting and chat
 * user id (jid).
 */
public class ConfChatAttendeeItem implements Serializable {
    public final long nodeID;
    @Nullable
    public final String jid;

    public ConfChatAttendeeItem(long nodeID, @Nullable String jid) {
        this.nodeID = nodeID;
        this.jid = jid;
    }
}
