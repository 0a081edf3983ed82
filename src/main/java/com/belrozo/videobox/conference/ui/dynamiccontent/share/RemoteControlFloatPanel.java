package com.belrozo.videobox.conference.ui.dynamiccontent.share;

import android.view.View;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.ui.container3.BaseContainer;

/**
 * The floating button of remote control: shown when the user may control the shared screen,
 * and marks whether they control it now.
 */
public class RemoteControlFloatPanel extends BaseContainer {
    private boolean hasPrivilege;
    private boolean controlling;

    public void updatePrivilege(boolean hasPrivilege, boolean belongToMe) {
        this.hasPrivilege = hasPrivilege && belongToMe;
        refresh();
    }

    public void setControlling(boolean controlling) {
        this.controlling = controlling;
        refresh();
    }

    public boolean isControlling() {
        return controlling;
    }

    @Override
    public void refresh() {
        if (container != null) {
            container.setVisibility(hasPrivilege ? View.VISIBLE : View.GONE);
            container.setSelected(controlling);
        }
    }

    @NonNull
    @Override
    public String getLogTag() {
        return "RemoteControlFloatPanel";
    }
}
