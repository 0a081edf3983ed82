// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.ptapp.mm;

import com.belrozo.videobox.ptapp.PTAppProtos;
import java.util.ArrayList;

public class ZoomMessenger {
    /** Answers a contact request; there are no remote peers, so no request is pending and none is answered. */
    public boolean ackBuddySubscribe(String jid, boolean accept) { return false; }
    public boolean addBuddyToGroup(String a0, ArrayList<String> a1, ArrayList<String> a2, ArrayList<String> a3) { return false; }
    public ZoomBuddy getBuddyWithJID(String a0) { return null; }
    public boolean checkChannelNameExists(String name) { return false; }
    public boolean modifyGroupProperty(String groupId, String name, String desc, String classificationId, boolean isPublic, boolean restrictSameOrg, boolean newMemberCanSeeHistory, boolean a7, boolean externalCanAddExternal, int announceType, java.util.List<String> announcers) { return false; }
    public ZoomGroup getGroupById(String a0) { return null; }
    public ZoomBuddy getMyself() { return null; }
    public ZoomChatSession getSessionById(String a0) { return null; }
    public int getUnreadCount() { return 0; }
    public boolean isConnectionGood() { return false; }
    public boolean isShowPresenceToExternalContacts() { return false; }
    public PTAppProtos.MakeGroupResult makeGroup(ArrayList<String> a0, String a1, int a2, Object a3, ArrayList<String> a4, ArrayList<String> a5) { return null; }
    public PTAppProtos.MakeGroupResult makeGroup(ArrayList<String> a0, String a1, long a2, Object a3, ArrayList<String> a4, ArrayList<String> a5, String a6) { return null; }
    public void meetingCardPostChannel(PTAppProtos.MeetCardPostRequestInfo a0) { }
    public boolean searchBuddyByKey(String a0) { return false; }
    public void setNeedMigrateDB(boolean a0) { }
}
