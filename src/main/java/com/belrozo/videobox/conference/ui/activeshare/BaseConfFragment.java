package com.belrozo.videobox.conference.ui.activeshare;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfAppUiLiveData;

import us.zoom.androidlib.app.ZmMvvmViewPageFragment;

/**
 * A content page of the meeting screen (active video, share). Its UI listeners are registered
 * while the page is shown (registerUIs) and removed when it is hidden or its view goes.
 */
public abstract class BaseConfFragment extends ZmMvvmViewPageFragment {
    private boolean uiRegistered;

    /** The observers the page registers in initLiveData, removed when its view goes. */
    @NonNull
    protected ConfAppUiLiveData mAddOrRemoveConfLiveDataImpl = new ConfAppUiLiveData();

    /** Registers the page's observers on the conference live data, once its view exists. */
    public abstract void initLiveData();

    public boolean isPictureInPictureEnabled() {
        return true;
    }

    public void checkPipMode() {
    }

    /** A tap on the page shows or hides the meeting's toolbar. */
    public void switchToolbar() {
        TopTitleConfModel model = (TopTitleConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), TopTitleConfModel.class.getName());
        if (model != null) {
            model.switchToolbar();
        }
    }

    public void refreshScene() {
    }

    public void exchangeScene() {
    }

    public void updateScene() {
    }

    public boolean isSceneSwitchable() {
        return false;
    }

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
        initLiveData();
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
        if (uiRegistered) {
            unRegisterUIs();
        }
    }

    @Override
    public void onDestroyView() {
        if (uiRegistered) {
            unRegisterUIs();
        }
        mAddOrRemoveConfLiveDataImpl.removeObservers();
        super.onDestroyView();
    }
}
