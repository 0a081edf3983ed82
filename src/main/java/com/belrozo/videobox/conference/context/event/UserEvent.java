package com.belrozo.videobox.conference.context.event;

/** One user's part in a batch of user events the engine reports (joined 0, left 1, held or admitted 2). */
public class UserEvent {
    private final int eventType;
    private final long userId;

    public UserEvent(int eventType, long userId) {
        this.eventType = eventType;
        this.userId = userId;
    }

    public int getEventType() { return eventType; }
    public long getNodeId() { return userId; }
    public long getUserId() { return userId; }
}
