// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.confapp.poll;

public class PollingUI {
    private static final PollingUI sInstance = new PollingUI();
    public void addListener(PollingUI.IPollingUIListener a0) { }
    public static PollingUI getInstance() { return sInstance; }
    public void removeListener(PollingUI.IPollingUIListener a0) { }
    public static class IPollingUIListener {
        public void onPollingActionResult(int a0, String a1, int a2) { }
        public void onPollingDocReceived() { }
        public void onPollingImageDownloaded(String a0, String a1, String a2) { }
        public void onPollingResultUpdated(String a0) { }
        public void onPollingStatusChanged(int a0, String a1) { }
    }
}
