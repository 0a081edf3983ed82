package com.belrozo.videobox.confapp.meeting.immersive.events;

/**
 * Tells the conference UI about immersive mode (the shared background scene); extra is the conference
 * instance type.
 */
public interface IZmImmersiveEventSender {
    void disableImmersiveMode(int extra);
    void enableImmersiveMode(int extra);
    void hideDownloadBar(int extra);
    void lockImmersiveGalleryView(int extra);
    void notifyCropModeChange(int extra);
    void reloadImmersiveMode(int extra);
    void showDownloadBar(int extra);
    void showDownloadFailedTip(int extra);
    void showVersionIncompatibleTip(int extra);
    void unlockImmersiveGalleryView(int extra);
    void updateImmersiveMode(int extra);
}
