/*
 * Mutable holder for a button's enabled, pinned and selected flags plus an optional tooltip. Each
 * value is read and written on its own through plain accessors, with no checks between them.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

import androidx.annotation.Nullable;

public class ActionButtonState {
    private boolean enabled;
    private boolean pinned;
    private boolean selected;
    /**
     * Null means no tooltip has been set. The three flags all start false.
     */
    @Nullable
    private String tooltip;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isPinned() {
        return this.pinned;
    }

    @Nullable
    public String getTooltip() {
        return this.tooltip;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTooltip(@Nullable String tooltip) {
        this.tooltip = tooltip;
    }
}
