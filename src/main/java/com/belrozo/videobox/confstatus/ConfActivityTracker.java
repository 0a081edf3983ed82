package com.belrozo.videobox.confstatus;

import android.app.Activity;
import com.belrozo.videobox.conference.viewmodel.model.data.ActiveUserInfo;

public class ConfActivityTracker {
    private static final ConfActivityTracker sInstance = new ConfActivityTracker();
    public static ConfActivityTracker g() { return null; }
    public ActiveUserInfo getActiveUserInfo() { return null; }
    public static ConfActivityTracker getInstance() { return sInstance; }
    public boolean isActive() { return false; }
    public void startTracking() { }
    public void stopTracking() { }
    public Object a() { return null; }
    public Object a(Activity a0) { return null; }
}
