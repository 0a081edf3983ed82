package com.belrozo.videobox.conference.viewmodel.livedata;

public class ConfLifecycleCallback {
    public void onActive() { }
    public void onInactive() { }
}
