package com.belrozo.videobox.conference.ui.activeshare;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.app.ZmMvvmViewPageFragment;

/**
 * A content page of the meeting screen (active video, share). Its UI listeners are registered
 * while the page is shown (registerUIs) and removed when it is hidden or its view goes.
 */
public abstract class BaseConfFragment extends ZmMvvmViewPageFragment {
    private boolean uiRegistered;

    public void registerUIs() {
        uiRegistered = true;
    }

    public void unRegisterUIs() {
        uiRegistered = false;
    }

    public boolean isUIRegistered() {
        return uiRegistered;
    }

    /**
     * Whether the page is built anew when the configuration changes, rather than kept.
     */
    public boolean recreateOnConfigChange() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRealResume() {
        super.onRealResume();
        if (!uiRegistered) {
            registerUIs();
        }
    }

    @Override
    public void onRealPause() {
        super.onRealPause();
    }

    @Override
    public void onDestroyView() {
        if (uiRegistered) {
            unRegisterUIs();
        }
        super.onDestroyView();
    }
}
