// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.confstatus.ui;

import android.app.Activity;

public class ConfUIMgr {
    private static final ConfUIMgr sInstance = new ConfUIMgr();
    public void addNetworkStateListener(Object a0) { }
    public void addOrientationListener(ConfUIMgr.OrientationListener a0) { }
    public static ConfUIMgr getInstance() { return sInstance; }
    public void initListeners() { }
    public void registerReceivers(Activity a0) { }
    public void releaseListeners() { }
    public void removeNetworkStateListener(Object a0) { }
    public void removeOrientationListener(ConfUIMgr.OrientationListener a0) { }
    public void unregisterReceivers(Activity a0) { }
    public static class ZmConfUIListener {
        public void onNetworkStateChanged() { }
    }
    public static class OrientationListener {
        public void onOrientationChanged(int a0) { }
    }
}
