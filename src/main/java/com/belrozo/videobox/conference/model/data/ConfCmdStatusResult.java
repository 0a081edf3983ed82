package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

/**
 * The outcome of a conference command: the command and its result code.
 */
public class ConfCmdStatusResult {
    private final int cmd;
    private final long result;

    public ConfCmdStatusResult(int cmd, long result) {
        this.cmd = cmd;
        this.result = result;
    }

    public int getCmd() {
        return cmd;
    }

    public long getResult() {
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "ConfCmdStatusResult{cmd=" + cmd + ", result=" + result + '}';
    }
}
