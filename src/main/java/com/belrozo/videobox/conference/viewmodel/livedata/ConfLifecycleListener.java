package com.belrozo.videobox.conference.viewmodel.livedata;

/**
 * A lifecycle listener told when its owner starts (becomes active) and stops.
 */
public class ConfLifecycleListener extends LiveDataLifecycleListener {
    public void onStarted() { }
    public void onStopped() { }

    @Override
    public void onActive() { onStarted(); }

    @Override
    public void onInactive() { onStopped(); }
}
