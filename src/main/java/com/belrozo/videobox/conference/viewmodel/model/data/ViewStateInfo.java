/*
 * Mutable visible and checked flags, both starting false, plus an optional string tag that starts
 * null.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

import androidx.annotation.Nullable;

public class ViewStateInfo {
    private boolean checked = false;
    /**
     * Any string or null is accepted, and nothing ties the tag to the two flags.
     */
    @Nullable
    private String tag;
    private boolean visible = false;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isChecked() {
        return this.checked;
    }

    @Nullable
    public String getTag() {
        return this.tag;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setTag(@Nullable String tag) {
        this.tag = tag;
    }
}
