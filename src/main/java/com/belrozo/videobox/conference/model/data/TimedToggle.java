/*
 * Mutable pair of a long timestamp and an enabled flag, with a setter for each, so one instance
 * can be updated in place. Setting one value does not touch the other.
 */
package com.belrozo.videobox.conference.model.data;

public class TimedToggle {

    private long timestamp;

    private boolean enabled;

    public TimedToggle(long timestamp, boolean enabled) {
        this.timestamp = timestamp;
        this.enabled = enabled;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
