// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.ptapp;

public class ZMPTIMeetingMgr {
    public static interface IMeetingStatusListener {
        default void getNonNullEventTaskManagerOrThrowException() { }
        default boolean isAdded() { return false; }
        default void onConfProcessStarted() { }
        default void onConfProcessStopped() { }
        default void onMeetingListLoadDone(ZMPTIMeetingMgr.SourceMeetingList a0) { }
        default void onPTMeetingEvent(int a0, long a1) { }
        default void requireContext() { }
        default Object getChildFragmentManager() { return null; }
        default Object getContext() { return null; }
        default Object getParentFragmentManager() { return null; }
        public static class ZmTabletMeetingToolbar {
        }
        public static class ScheduledMeetingAdapter {
        }
        public static class HeaderMeetingAdapter {
        }
        public static class ScheduledMeetingItem {
        }
        public static class MessageDialogFragment {
        }
    }
    public static class SourceMeetingList {
    }
}
