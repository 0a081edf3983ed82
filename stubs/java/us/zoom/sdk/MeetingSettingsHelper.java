// Stand-in for the meeting SDK's settings: keeps the values the app sets.
package us.zoom.sdk;

public class MeetingSettingsHelper {
    private boolean videoPreviewDisabled;

    public void disableShowVideoPreviewWhenJoinMeeting(boolean disable) {
        videoPreviewDisabled = disable;
    }

    public boolean isHideShowVideoPreviewWhenJoinMeetingEnabled() {
        return videoPreviewDisabled;
    }
}
