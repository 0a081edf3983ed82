package com.belrozo.videobox.conference.viewmodel.model;

import com.belrozo.videobox.view.panel.LeaveBtnAction;

public class LeaveBtnActionModel {
    public void handleLeaveBtnAction(LeaveBtnAction a0) { }
}
