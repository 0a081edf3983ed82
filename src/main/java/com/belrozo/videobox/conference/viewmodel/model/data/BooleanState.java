/*
 * Mutable wrapper around a single enabled flag, which stays false until setEnabled is called.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

public class BooleanState {
    private boolean enabled;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
