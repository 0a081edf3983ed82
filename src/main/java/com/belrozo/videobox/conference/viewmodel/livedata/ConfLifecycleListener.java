package com.belrozo.videobox.conference.viewmodel.livedata;

public class ConfLifecycleListener {
    public void onStarted() { }
    public void onStopped() { }
}
