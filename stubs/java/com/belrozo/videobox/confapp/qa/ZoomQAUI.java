// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.confapp.qa;

public class ZoomQAUI {
    private static final ZoomQAUI sInstance = new ZoomQAUI();
    public void addListener(ZoomQAUI.IZoomQAUIListener a0) { }
    public void addListener(ZoomQAUI.SimpleZoomQAUIListener a0) { }
    public static ZoomQAUI getInstance() { return sInstance; }
    public void removeListener(ZoomQAUI.IZoomQAUIListener a0) { }
    public void removeListener(ZoomQAUI.SimpleZoomQAUIListener a0) { }
    public static class SimpleZoomQAUIListener implements IZoomQAUIListener {
        public void onAttendeeAudioUnencryptedStatusChanged(long a0, boolean a1) { }
        public void onQuestionMarkedAsAnswered(String a0) { }
        public void onReceiveAnswer(String a0) { }
        public void onReceiveQuestion(String a0) { }
        public void onRefreshQAUI() { }
        public void onUserAdded(String a0) { }
        public void onUserRemoved(String a0) { }
        public void onWebinarAttendeeLowerHand(long a0) { }
        public void onWebinarAttendeeRaisedHand(long a0) { }
    }
    public interface IZoomQAUIListener {
    }
}
