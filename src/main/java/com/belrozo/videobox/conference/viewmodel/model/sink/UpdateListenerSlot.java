/*
 * Holds one optional update listener and a separate enabled flag that starts false; clearing or
 * replacing the listener leaves the flag as it is.
 */
package com.belrozo.videobox.conference.viewmodel.model.sink;

import androidx.annotation.Nullable;

public class UpdateListenerSlot {

    @Nullable
    private UpdateListener listener;

    private boolean enabled = false;

    @Nullable
    public UpdateListener getListener() {
        return listener;
    }


    public boolean isEnabled() {
        return enabled;
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * Passing null has the same effect as clearListener.
     */
    public void setListener(@Nullable UpdateListener updateListener) {
        listener = updateListener;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }
}
