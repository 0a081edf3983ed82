/*
 * Mutable state holding an enabled flag, an int request code, an optional IntegrationIntent dialog
 * model and an optional ZMConfIntentWrapper. Each field is read and written on its own, with no
 * checks tying them together.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMConfIntentWrapper;
import com.belrozo.videobox.conference.model.integration.IntegrationIntent;

public class PreMeetingState {
    private boolean enabled;

    /**
     * Stays 0 until setRequestCode is called.
     */
    private int requestCode;

    /**
     * Null until setDialogModel stores one. The setter also accepts null, which clears it.
     */
    @Nullable
    private IntegrationIntent dialogModel;

    /**
     * Follows the same nullable rule as dialogModel, through setIntentWrapper.
     */
    @Nullable
    private ZMConfIntentWrapper intentWrapper;

    public void setDialogModel(@Nullable IntegrationIntent dialogModel) {
        this.dialogModel = dialogModel;
    }

    @Nullable
    public IntegrationIntent getDialogModel() {
        return dialogModel;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Nullable
    public ZMConfIntentWrapper getIntentWrapper() {
        return intentWrapper;
    }

    public void setIntentWrapper(@Nullable ZMConfIntentWrapper intentWrapper) {
        this.intentWrapper = intentWrapper;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
