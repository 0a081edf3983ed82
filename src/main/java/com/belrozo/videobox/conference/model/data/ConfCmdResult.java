package com.belrozo.videobox.conference.model.data;

/**
 * A conference command that was carried out.
 */
public class ConfCmdResult {
    private final int cmd;

    public ConfCmdResult(int cmd) {
        this.cmd = cmd;
    }

    public int getCmd() {
        return cmd;
    }
}
