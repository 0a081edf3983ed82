package com.belrozo.videobox.helper;

import com.belrozo.videobox.confapp.meeting.confhelper.ShareOptionType;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;

public class AudioMuteHelper {
    public static void checkAudioConnected() { }
    public static void handleEvent(int a0) { }
    public static void onAgreeRecording() { }
    public static void onDisagreeRecording() { }
    public static void onVideoToggled(boolean a0) { }
    public static void recordShareOption(ShareOptionType a0) { }
    public static void sendPhoneEvent(int a0) { }
    public static void setMuted(boolean a0) { }
    public static void updateMuteForScene(ZmSceneUIInfo a0) { }
}
