package com.belrozo.videobox.conference.model.data;

/**
 * The state of a phone call outside the meeting and how long it has lasted (seconds).
 */
public class SystemCallStatusData {
    private final int status;
    private final long elapsedTime;

    public SystemCallStatusData(int status, long elapsedTime) {
        this.status = status;
        this.elapsedTime = elapsedTime;
    }

    public int getStatus() {
        return status;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }
}
