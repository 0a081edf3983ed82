/*
 * Holds an optional name and a selected flag. Both are fixed after construction, because the class
 * has getters but no setters.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

import androidx.annotation.Nullable;

public class NamedFlagInfo {
    @Nullable
    private String name;
    private boolean selected;

    public NamedFlagInfo(@Nullable String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    @Nullable
    public String getName() {
        return this.name;
    }

    public boolean isSelected() {
        return this.selected;
    }
}
