package com.belrozo.videobox.helper;

import com.belrozo.videobox.confapp.meeting.confhelper.ShareOptionType;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import us.zoom.androidlib.util.ZMLog;

/**
 * Usage events of the meeting controls (mute, video, camera switch, share option, recording consent)
 * that the engine reports to the meeting servers; with no servers here they are only logged.
 */
public class AudioMuteHelper {
    private static final String TAG = "AudioMuteHelper";

    public static void checkAudioConnected() { ZMLog.d(TAG, "checkAudioConnected"); }
    public static void handleEvent(int event) { ZMLog.d(TAG, "event %d", event); }
    public static void onAgreeRecording() { ZMLog.d(TAG, "recording agreed"); }
    public static void onDisagreeRecording() { ZMLog.d(TAG, "recording declined"); }
    public static void onVideoToggled(boolean muted) { ZMLog.d(TAG, "video muted=%b", muted); }
    public static void recordShareOption(ShareOptionType type) { ZMLog.d(TAG, "share option %s", type); }
    public static void sendPhoneEvent(int event) { ZMLog.d(TAG, "phone event %d", event); }
    public static void setMuted(boolean muted) { ZMLog.d(TAG, "audio muted=%b", muted); }
    public static void updateMuteForScene(ZmSceneUIInfo scene) { ZMLog.d(TAG, "scene %s", scene); }
}
