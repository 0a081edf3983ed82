/*
 * Mutable started and ended flags plus a long time, all public and starting at false or 0. The two
 * flags are independent, so both may be true at once.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

public class TimeStateInfo {
    public boolean ended = false;
    public boolean started = false;
    public long time = 0;

    public long getTime() {
        return this.time;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isStarted() {
        return this.started;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isEnded() {
        return this.ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }
}
