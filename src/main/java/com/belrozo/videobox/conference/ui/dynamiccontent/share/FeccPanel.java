package com.belrozo.videobox.conference.ui.dynamiccontent.share;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.ui.container3.BaseContainer;

/**
 * The far-end camera control panel; it marks whether the controlled video is pinned.
 */
public class FeccPanel extends BaseContainer {
    private boolean pinned;

    public void updateFeccState(boolean pinned) {
        this.pinned = pinned;
        refresh();
    }

    @Override
    public void refresh() {
        if (container != null) {
            container.setActivated(pinned);
        }
    }

    @NonNull
    @Override
    public String getLogTag() {
        return "FeccPanel";
    }
}
