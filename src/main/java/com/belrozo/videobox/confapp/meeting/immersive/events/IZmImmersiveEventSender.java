package com.belrozo.videobox.confapp.meeting.immersive.events;

public class IZmImmersiveEventSender {
    public void disableImmersiveMode(int a0) { }
    public void enableImmersiveMode(int a0) { }
    public void hideDownloadBar(int a0) { }
    public void lockImmersiveGalleryView(int a0) { }
    public void notifyCropModeChange(int a0) { }
    public void reloadImmersiveMode(int a0) { }
    public void showDownloadBar(int a0) { }
    public void showDownloadFailedTip(int a0) { }
    public void showVersionIncompatibleTip(int a0) { }
    public void unlockImmersiveGalleryView(int a0) { }
    public void updateImmersiveMode(int a0) { }
}
