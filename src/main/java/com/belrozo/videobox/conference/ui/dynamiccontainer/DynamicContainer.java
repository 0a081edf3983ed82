package com.belrozo.videobox.conference.ui.dynamiccontainer;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

/**
 * Adds and removes the floating panels of the meeting screen by their layout.
 */
public interface DynamicContainer {
    @Nullable
    View addDynamicView(@Nullable Context context, @LayoutRes int layout);

    void removeDynamicView(@LayoutRes int layout);

    /**
     * Closes the panel of this layout (a panel switches itself off through its host).
     */
    default void switchLayout(@LayoutRes int layout) {
        removeDynamicView(layout);
    }
}
