// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.ptapp;

public class ZMPTIMeetingMgr {
    public static interface IMeetingStatusListener {
        default void onConfProcessStarted() { }
        default void onConfProcessStopped() { }
        default void onMeetingListLoadDone(ZMPTIMeetingMgr.SourceMeetingList a0) { }
        default void onPTMeetingEvent(int a0, long a1) { }
    }
    public static class SourceMeetingList {
    }
}
