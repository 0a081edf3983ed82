/*
 * Immutable command result holding a type, an int command code and a long result, with toString
 * printing all three.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

public class CmdResult {

    private final int type;

    private final int cmd;

    private final long result;

    /**
     * The two-argument form fixes type at 1, so new CmdResult(5, 0L) holds the same values as new
     * CmdResult(1, 5, 0L).
     */
    public CmdResult(int cmd, long result) {
        this.type = 1;
        this.cmd = cmd;
        this.result = result;
    }

    public CmdResult(int type, int cmd, long result) {
        this.type = type;
        this.cmd = cmd;
        this.result = result;
    }

    public int getCmd() {
        return cmd;
    }

    public long getResult() {
        return result;
    }

    public int getType() {
        return type;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmCmdResult{" +
                "mType =" + type +
                ", mCmd=" + cmd +
                ", mResult=" + result +
                '}';
    }
}
