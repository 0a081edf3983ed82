package com.belrozo.videobox.confstatus.data.inst;

public class ConfStateHolder {
    private static final ConfStateHolder sInstance = new ConfStateHolder();
    private final SpeakerInfo mSpeakerInfo = new SpeakerInfo();
    public static ConfStateHolder getInstance() { return sInstance; }
    public SpeakerInfo getSpeakerInfo() { return mSpeakerInfo; }

    /** The user set as speaker in the meeting; 0 while none is. */
    public static class SpeakerInfo {
        private long mSpeakerId;
        public long getSpeakerId() { return mSpeakerId; }
    }
}
