package com.belrozo.videobox.conference.viewmodel;

import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataProvider;
import us.zoom.androidlib.mvvm.viewmodel.ZmBaseViewModel;

public class ZmBaseConfViewModel extends ZmBaseViewModel {
    @Override
    public String getTag() { return "ZmBaseConfViewModel"; }
    public <R> R findModel(String a0) { return null; }
    public ConfLiveDataProvider getConfLiveData() { return null; }
    public ConfLiveDataProvider getConfModel() { return null; }
    public <R> R getConfModel(String a0) { return null; }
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
