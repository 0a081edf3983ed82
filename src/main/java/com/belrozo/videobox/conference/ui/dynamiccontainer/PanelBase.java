package com.belrozo.videobox.conference.ui.dynamiccontainer;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.ui.container3.BaseContainer;

/**
 * A floating panel of the meeting screen, shown in a view its host added. It finds its views once
 * (initViews) and fills them on each refresh (refreshViews); it closes itself through its host.
 */
public abstract class PanelBase extends BaseContainer {
    @NonNull
    public final DynamicContainer layoutSwitcher;
    @Nullable
    public ViewGroup rootView;

    public PanelBase(@NonNull DynamicContainer host) {
        layoutSwitcher = host;
    }

    @NonNull
    public abstract String getContainerTag();

    public void initViews(@NonNull ViewGroup viewGroup) {
        rootView = viewGroup;
    }

    public void refreshViews() {
    }

    public void onDetach() {
        rootView = null;
    }

    @Override
    public void init(@NonNull ViewGroup viewGroup) {
        super.init(viewGroup);
        initViews(viewGroup);
        refresh();
    }

    @Override
    public void uninit() {
        onDetach();
        super.uninit();
    }

    @Override
    public void refresh() {
        if (initialized) {
            refreshViews();
        }
    }

    @NonNull
    @Override
    public String getLogTag() {
        return getContainerTag();
    }
}
