// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.confapp.gr;

import android.app.Activity;

public class CmmGREventSink {
    private static final CmmGREventSink sInstance = new CmmGREventSink();
    public static CmmGREventSink getInstance() { return sInstance; }
    public void getJoinOrLeaveGrStateInfo() { }
    public void goConfForGRjoin(Activity a0) { }
    public boolean isGRJoinInBack() { return false; }
}
