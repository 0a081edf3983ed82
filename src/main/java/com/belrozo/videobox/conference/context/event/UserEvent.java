package com.belrozo.videobox.conference.context.event;

public class UserEvent {
    public int getEventType() { return 0; }
    public long getNodeId() { return 0; }
    public long getUserId() { return 0; }
}
