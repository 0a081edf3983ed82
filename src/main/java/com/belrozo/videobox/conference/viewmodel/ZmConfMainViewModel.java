package com.belrozo.videobox.conference.viewmodel;

import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataProvider;

public class ZmConfMainViewModel {
    public <R> R getConfModel(String a0) { return null; }
    public ConfLiveDataProvider getLiveDataManager() { return null; }
}
