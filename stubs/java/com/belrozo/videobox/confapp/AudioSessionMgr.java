// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.confapp;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.util.ZMPolicyDataHelper;

/** The local user's computer audio: connected while in the meeting; started means unmuted. A change goes to the UI as MY_AUDIO_STATUS_CHANGED (of conf instance 0). */
public class AudioSessionMgr {
    private boolean mAudioStarted;
    public boolean isAudioStarted() { return mAudioStarted; }
    public boolean isMuted() { return !mAudioStarted; }
    public boolean canHostCohostUnmuteMeDirectly() { return false; }
    public boolean canUnmuteMyself() { return ConfMgr.getInstance().getConfInst().getMyself() != null; }
    public int getAudioSessionType() { return 0; }
    public boolean getLoudSpeakerStatus() { return false; }
    public int getPreferedLoudSpeakerStatus() { return 0; }
    public String getTalkingUserName() { return null; }
    public ZMPolicyDataHelper.BooleanQueryResult isMicKeepOriInputEnabled() { return null; }
    public boolean isMuteOnEntryOn() { return false; }
    public ZMPolicyDataHelper.BooleanQueryResult isOriginalSoundChangable() { return null; }
    public void notifyVoiceSwitchedToHeadsetOrEarSpeaker(boolean a0) { }
    public void startAudio() { if (canUnmuteMyself()) setAudioStarted(true); }
    public Object stopAudio() { setAudioStarted(false); return true; }
    private void setAudioStarted(boolean started) {
        if (mAudioStarted == started) return;
        mAudioStarted = started;
        ConfMgr.getInstance().getConfInst().post(ZmConfUICmdType.MY_AUDIO_STATUS_CHANGED, 0);
    }
}
