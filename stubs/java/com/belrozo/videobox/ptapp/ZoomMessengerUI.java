// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.ptapp;

public class ZoomMessengerUI {
    private static final ZoomMessengerUI sInstance = new ZoomMessengerUI();
    public void addListener(ZoomMessengerUI.IZoomMessengerUIListener a0) { }
    public int getConnectionStatus() { return 0; }
    public static ZoomMessengerUI getInstance() { return sInstance; }
    public void removeListener(ZoomMessengerUI.IZoomMessengerUIListener a0) { }
    public static class IZoomMessengerUIListener {
    }
    public static class SimpleZoomMessengerUIListener extends IZoomMessengerUIListener {
        public void Notify_MyDeviceListInfoReady() { }
        public void Notify_MyDeviceListPresenceChange() { }
        public void onGroupAction(int result, com.belrozo.videobox.ptapp.mm.GroupAction action, String extra) { }
    }
}
