package com.belrozo.videobox.conference.viewmodel.model.data;

/**
 * A user command of the conference and the user it is about.
 */
public class UserCmdInfo {
    private final int cmd;
    private final long userId;

    public UserCmdInfo(int cmd, long userId) {
        this.cmd = cmd;
        this.userId = userId;
    }

    public int getCmd() {
        return cmd;
    }

    public long getUserId() {
        return userId;
    }
}
