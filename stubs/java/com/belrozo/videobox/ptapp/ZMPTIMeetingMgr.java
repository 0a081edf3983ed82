// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.ptapp;

public class ZMPTIMeetingMgr {
    public static class IMeetingStatusListener {
        public void getNonNullEventTaskManagerOrThrowException() { }
        public boolean isAdded() { return false; }
        public void onConfProcessStarted() { }
        public void onConfProcessStopped() { }
        public void onMeetingListLoadDone(ZMPTIMeetingMgr.SourceMeetingList a0) { }
        public void onPTMeetingEvent(int a0, long a1) { }
        public void requireContext() { }
        public Object getChildFragmentManager() { return null; }
        public Object getContext() { return null; }
        public Object getParentFragmentManager() { return null; }
        public static class ZmTabletMeetingToolbar {
        }
        public static class ScheduledMeetingAdapter {
        }
        public static class HeaderMeetingAdapter {
        }
        public static class ScheduledMeetingItem {
        }
        public static class ZMActivity {
        }
        public static class EventAction {
        }
        public static class ZmDialogUtils {
        }
        public static class MessageDialogFragment {
        }
        public static class ZmAccessibilityUtils {
        }
    }
    public static class SourceMeetingList {
    }
}
