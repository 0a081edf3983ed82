package com.belrozo.videobox.conference.viewmodel;

import com.belrozo.videobox.conference.viewmodel.audio.AudioConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.CommonConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.JoinConfirmModel;
import com.belrozo.videobox.conference.viewmodel.audio.UserConfModel;

/**
 * The view model of the in-meeting screen. The models that take the engine's commands from the
 * join on follow the meeting from the screen's start (the common model's leave-complete closes the
 * screen, the join-confirm model asks for what the join needs, the audio model follows my audio,
 * the user model hands on who joins and leaves); the others are made on first use.
 */
public class ZmConfMainViewModel extends ZmBaseConfViewModel {
    public ZmConfMainViewModel() {
        getConfModel(CommonConfViewModel.class.getName());
        getConfModel(JoinConfirmModel.class.getName());
        getConfModel(AudioConfModel.class.getName());
        getConfModel(UserConfModel.class.getName());
    }
}
