// Stand-in for the meeting SDK's in-meeting service: the local user of the current meeting, its chat and its listeners.
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.List;

public class InMeetingService {
    private final List<InMeetingServiceListener> listeners = new ArrayList<>();
    private long myUserId;
    private long nextUserId = 16778240L;
    private String myUserName;

    public void addListener(InMeetingServiceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(InMeetingServiceListener listener) {
        listeners.remove(listener);
    }

    /** The local user's id in the current meeting, 0 outside a meeting. */
    public long getMyUserID() {
        return myUserId;
    }

    public String getMyUserName() {
        return myUserName;
    }

    /** Sends a chat message to everyone in the meeting; every participant, the sender too, receives it. */
    public boolean sendChatToGroup(String content) {
        if (myUserId == 0 || content == null || content.isEmpty()) {
            return false;
        }
        InMeetingChatMessage message = new InMeetingChatMessage(myUserId, content);
        for (InMeetingServiceListener listener : new ArrayList<>(listeners)) {
            listener.onChatMessageReceived(message);
        }
        return true;
    }

    void startMeeting(String displayName) {
        if (myUserId == 0) {
            myUserId = nextUserId++;
        }
        myUserName = displayName;
    }

    void needWebinarRegistration(InMeetingEventHandler handler) {
        for (InMeetingServiceListener listener : new ArrayList<>(listeners)) {
            listener.onJoinWebinarNeedUserNameAndEmail(handler);
        }
    }

    void leaveMeeting() {
        long userId = myUserId;
        myUserId = 0;
        for (InMeetingServiceListener listener : new ArrayList<>(listeners)) {
            listener.onMeetingLeaveComplete(userId);
        }
    }
}
