package com.belrozo.videobox.conference.ui.dynamiccontent.share;

import android.view.View;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.ui.container3.BaseContainer;

/**
 * The panel over a share that says the share is loading (waiting) and hides when it shows.
 */
public class ShareStatePanel extends BaseContainer {
    private boolean waiting;

    public void setWaiting(boolean waiting) {
        this.waiting = waiting;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public void refreshState() {
        refresh();
    }

    @Override
    public void refresh() {
        if (container != null) {
            container.setVisibility(waiting ? View.VISIBLE : View.GONE);
        }
    }

    @NonNull
    @Override
    public String getLogTag() {
        return "ShareStatePanel";
    }
}
