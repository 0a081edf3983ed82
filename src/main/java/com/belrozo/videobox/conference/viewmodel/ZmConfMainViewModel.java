package com.belrozo.videobox.conference.viewmodel;

import com.belrozo.videobox.conference.viewmodel.audio.CommonConfViewModel;

/**
 * The view model of the in-meeting screen. The common model follows the engine's meeting from the
 * screen's start (its leave-complete command closes the screen); the others are made on first use.
 */
public class ZmConfMainViewModel extends ZmBaseConfViewModel {
    public ZmConfMainViewModel() {
        getConfModel(CommonConfViewModel.class.getName());
    }
}
