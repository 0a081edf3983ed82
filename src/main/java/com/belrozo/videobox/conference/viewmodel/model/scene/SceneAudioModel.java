package com.belrozo.videobox.conference.viewmodel.model.scene;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;

/**
 * 驾驶模式的音视频：切换本人静音，进入时关闭视频、退出时恢复。
 */
public class SceneAudioModel {
    private boolean mAudioMuted;
    private boolean mVideoStoppedForDriveMode;

    public boolean isAudioMuted() { return mAudioMuted; }
    public void setAudioMuted(boolean muted) { mAudioMuted = muted; }

    /** Mutes my audio if it is on, else unmutes it when allowed. */
    public void muteOrUnmuteAudio() {
        AudioSessionMgr audio = ConfMgr.getInstance().getAudioObj();
        if (audio.isAudioStarted()) audio.stopAudio();
        else audio.startAudio();
    }

    /** Stops my video on entering drive mode; on leaving, starts it again only if drive mode stopped it. */
    public void checkAndMuteVideo(boolean mute) {
        VideoSessionMgr video = ConfMgr.getInstance().getConfInst().getVideoObj();
        if (mute) {
            if (video.isVideoStarted() && video.stopMyVideo(0)) mVideoStoppedForDriveMode = true;
        } else if (mVideoStoppedForDriveMode) {
            mVideoStoppedForDriveMode = false;
            video.startMyVideo(0);
        }
    }

    /** My video line shows while my video is on. */
    public boolean isVideoStatusVisible() { return ConfMgr.getInstance().getConfInst().getVideoObj().isVideoStarted(); }
    public void onMyAudioTypeChanged() { }
    public void onRestoreDriverMode() { }
    public void onSwitchToDriverMode() { }
}
