/*
 * Mutable enabled and active flags plus a long duration, starting at false or 0 and set
 * independently through setters. No unit for the duration is fixed by the code.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

public class ToggleStateInfo {
    private boolean active;
    private long duration;
    private boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isActive() {
        return this.active;
    }

    public long getDuration() {
        return this.duration;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
