// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.confapp.qa;

public class ZoomQAComponent {
    public int getOpenQuestionCount() { return 0; }
    public boolean isWebinarAttendee() { return false; }
    public boolean isWebinarHost() { return false; }
    public boolean isWebinarPanelist() { return false; }
}
