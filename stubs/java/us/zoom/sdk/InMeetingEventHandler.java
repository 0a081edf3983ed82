// Stand-in for the meeting SDK's handler that the app answers a webinar registration request with.
package us.zoom.sdk;

public interface InMeetingEventHandler {
    boolean setRegisterWebinarInfo(String name, String email, boolean cancel);
}
