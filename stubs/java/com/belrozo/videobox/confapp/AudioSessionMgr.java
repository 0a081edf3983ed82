// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.confapp;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.util.ZMPolicyDataHelper;

/** The local user's computer audio: connected while in the meeting; started means unmuted. */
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
    public void startAudio() { if (canUnmuteMyself()) mAudioStarted = true; }
    public Object stopAudio() { mAudioStarted = false; return true; }
}
