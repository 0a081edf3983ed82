package com.belrozo.videobox.conference.viewmodel.audio;

import com.belrozo.videobox.conference.model.data.ZmConfViewMode;

public interface UICommandHandler {
    void onConfViewModeChanged(ZmConfViewMode a0);
    void onViewModeChanged(ZmConfViewMode a0);
}
