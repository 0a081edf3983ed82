package com.belrozo.videobox.conference.ui.dynamiccontainer;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

/**
 * Adds and removes the floating panels of the meeting screen by their layout. Its users name the
 * two operations differently (inflateView / addDynamicView, showContainer / removeDynamicView /
 * switchLayout); an implementer writes one name of each pair and the others lead to it.
 */
public interface DynamicContainer {
    @Nullable
    default View addDynamicView(@Nullable Context context, @LayoutRes int layout) {
        return inflateView(context, layout);
    }

    @Nullable
    default View inflateView(@Nullable Context context, @LayoutRes int layout) {
        return addDynamicView(context, layout);
    }

    default void removeDynamicView(@LayoutRes int layout) {
        showContainer(layout);
    }

    /**
     * Closes the panel of this layout (a panel switches itself off through its host).
     */
    default void showContainer(@LayoutRes int layout) {
        removeDynamicView(layout);
    }

    default void switchLayout(@LayoutRes int layout) {
        removeDynamicView(layout);
    }
}
