// Stand-in for the meeting SDK's join options.
package us.zoom.sdk;

public class JoinMeetingOptions {
    public boolean no_webinar_register_dialog;
}
