package com.belrozo.videobox.conference.viewmodel.model.scene;

public class SceneAudioModel {
    private boolean mAudioMuted;
    public void checkAndMuteVideo(boolean a0) { }
    public boolean isAudioMuted() { return mAudioMuted; }
    public boolean isVideoStatusVisible() { return false; }
    public void muteOrUnmuteAudio() { }
    public void onMyAudioTypeChanged() { }
    public void onRestoreDriverMode() { }
    public void onSwitchToDriverMode() { }
    public void setAudioMuted(boolean a0) { mAudioMuted = a0; }
}
