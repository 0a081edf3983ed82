/*
 * Immutable pairing of a boolean flag with a long timestamp, readable through public final fields
 * or getters.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

public class TimedFlag {
    public final boolean flag;
    public final long timestamp;

    public TimedFlag(boolean flag, long timestamp) {
        this.flag = flag;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public boolean isFlag() {
        return this.flag;
    }
}
