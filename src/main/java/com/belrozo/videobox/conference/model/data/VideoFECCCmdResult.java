/*
 * Result record of a FECC command, holding a command code, a status, the ids of the commander,
 * executive and receiver, a camera index and a reason code. Every value comes from the
 * constructor. status is the only non-final field, but with no setter it also keeps its
 * constructed value.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

public class VideoFECCCmdResult {

    private final int command;

    private int status;

    private final long riCommander;

    private final long riExecutive;

    private final long riReceiver;

    private final long riCameraIndex;

    private final int riReason;

    /**
     * The first two parameters are status, then command, the reverse of the field order; since
     * both are int, swapping them at a call site still compiles but stores each value in the wrong
     * field.
     */
    public VideoFECCCmdResult(int status, int command, long riCommander, long riExecutive,
                              long riReceiver, long riCameraIndex, int riReason) {
        this.status = status;
        this.command = command;
        this.riCommander = riCommander;
        this.riExecutive = riExecutive;
        this.riReceiver = riReceiver;
        this.riCameraIndex = riCameraIndex;
        this.riReason = riReason;
    }

    public int getCommand() {
        return command;
    }

    public int getStatus() {
        return status;
    }

    public long getRiCameraIndex() {
        return riCameraIndex;
    }

    public long getRiCommander() {
        return riCommander;
    }

    public long getRiExecutive() {
        return riExecutive;
    }

    public int getRiReason() {
        return riReason;
    }

    public long getRiReceiver() {
        return riReceiver;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmVideoFECCCmdResult{" +
                "command=" + command +
                ", riCommander=" + riCommander +
                ", riExecutive=" + riExecutive +
                ", riReceiver=" + riReceiver +
                ", riCameraIndex=" + riCameraIndex +
                ", riReason=" + riReason +
                '}';
    }
}
