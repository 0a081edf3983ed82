// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.sdk;

public class MeetingInfoManager {
    private static final MeetingInfoManager sInstance = new MeetingInfoManager();
    public int getGalleryUserLimit() { return 0; }
    public static MeetingInfoManager getInstance() { return sInstance; }
    public String getMeetingTopic() { return null; }
    public boolean hasGalleryUserLimit() { return false; }
    public boolean isLiveStreamButtonHidden() { return false; }
}
