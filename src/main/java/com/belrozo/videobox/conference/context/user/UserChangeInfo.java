package com.belrozo.videobox.conference.context.user;

/**
 * One user of a batch of user events: the user and what happened to them.
 */
public class UserChangeInfo {
    private final long userId;
    private final int userAction;

    public UserChangeInfo(long userId, int userAction) {
        this.userId = userId;
        this.userAction = userAction;
    }

    public long getUserId() {
        return userId;
    }

    public int getUserAction() {
        return userAction;
    }
}
