/*
 * Mutable timestamp, int index and enabled flag, each with its own setter after construction.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

public class TimedIndexInfo {
    private boolean enabled = true;
    private int index;
    private long timestamp;

    /**
     * Delegates to the three-argument constructor with enabled set to true, matching the field
     * initializer.
     */
    public TimedIndexInfo(long timestamp, int index) {
        this(timestamp, index, true);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Writes all three fields, so passing false overrides the true default.
     */
    public TimedIndexInfo(long timestamp, int index, boolean enabled) {
        this.timestamp = timestamp;
        this.index = index;
        this.enabled = enabled;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
