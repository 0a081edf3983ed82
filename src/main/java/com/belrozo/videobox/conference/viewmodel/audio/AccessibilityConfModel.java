/*
 * Conference model that only stores one optional accessibility text, set and read by other code,
 * and adds no command handling of its own.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;

public class AccessibilityConfModel extends ConfModel {

    /**
     * Stays null until set; the setter also accepts null.
     */
    @Nullable
    private String accessibilityText;

    public AccessibilityConfModel(@NonNull ZmBaseConfViewModel confViewModel) {
        super(confViewModel);
    }

    @NonNull
    @Override
    public String getTag() {
        return "ZmAccessibilityConfModel";
    }

    public void setAccessibilityText(@Nullable String text) {
        this.accessibilityText = text;
    }

    @Nullable
    public String getAccessibilityText() {
        return this.accessibilityText;
    }

}
