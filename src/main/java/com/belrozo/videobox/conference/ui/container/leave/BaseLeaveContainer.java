package com.belrozo.videobox.conference.ui.container.leave;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * One part of the leave tip (normal, breakout room, green room, assign host): a view group of the
 * tip's layout that is shown or hidden and refreshed.
 */
public abstract class BaseLeaveContainer {
    @Nullable
    protected ViewGroup contentView;

    public void init(@NonNull ViewGroup contentView) {
        this.contentView = contentView;
        refresh();
    }

    @Nullable
    public ViewGroup getContentView() {
        return contentView;
    }

    public void setVisibility(int visibility) {
        if (contentView != null) {
            contentView.setVisibility(visibility);
        }
    }

    public int getVisibility() {
        return contentView == null ? View.GONE : contentView.getVisibility();
    }

    public abstract void refresh();

    public void onClickLeave() {
    }
}
