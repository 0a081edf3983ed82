package com.belrozo.videobox.conference.viewmodel;

import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataProvider;
import com.belrozo.videobox.conference.viewmodel.model.scene.SceneController;

public class ZmBaseConfViewModel {
    public SceneController findModel(String a0) { return null; }
    public ConfLiveDataProvider getConfLiveData() { return null; }
    public ConfLiveDataProvider getConfModel() { return null; }
    public ConfLiveDataProvider getConfModel(String a0) { return null; }
    public ConfLiveDataProvider getDialogLiveDataHolder() { return null; }
    public ConfLiveDataProvider getDialogModel() { return null; }
    public ConfLiveDataProvider getLiveDataEventMapper() { return null; }
    public ConfLiveDataProvider getLiveDataHolder() { return null; }
    public ConfLiveDataProvider getLiveDataManager() { return null; }
    public ConfLiveDataProvider getLiveDataMgr() { return null; }
    public ConfLiveDataProvider getLiveDataProvider() { return null; }
    public <R> R getModel(String a0) { return null; }
    public <R> R getViewModel(String a0) { return null; }
}
