// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.ptapp;

public class PTUI {
    private static final PTUI sInstance = new PTUI();
    public void addInAppSubscriptionListener(Object a0) { }
    public void addPTMeetingListener(Object a0) { }
    public void addPTUIListener(Object a0) { }
    public void addPTUIListener(PTUI.IPTUIListener a0) { }
    public static PTUI getInstance() { return sInstance; }
    public void removeInAppSubscriptionListener(Object a0) { }
    public void removePTMeetingListener(Object a0) { }
    public void removePTUIListener(Object a0) { }
    public void removePTUIListener(PTUI.IPTUIListener a0) { }
    public static class IPTMeetingListener {
    }
    public static class IPTUIListener {
        public void createEmptyDialog() { }
        public void onDataNetworkStatusChanged(boolean a0) { }
        public void onPTAppCustomEvent(int a0, long a1) { }
        public void onPTAppEvent(int a0, long a1) { }
        public Object dismiss() { return null; }
        public Object getActivity() { return null; }
        public Object setCancelable(boolean a0) { return null; }
        public static class ZMActivity {
        }
    }
    public static class IPresentToRoomStatusListener {
        public void presentToRoomStatusUpdate(int a0) { }
    }
    public static class IInAppSubscriptionListener {
        public void onInAppBillingPushNotification(PTAppProtos.InAppBillingPush a0) { }
        public void onInAppSubscriptionUpdate(PTAppProtos.InAppBilling a0) { }
        public Object finish() { return null; }
        public Object getIntent() { return null; }
        public static class EventAction {
        }
    }
    public static class SimplePTUIListener {
        public void onPTAppCustomEvent(int a0, long a1) { }
        public void onPTAppEvent(int a0, long a1) { }
    }
}
