// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.conference.jni.confinst;

import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfChatMessage;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.ZoomRaiseHandInWebinar;
import java.util.ArrayList;
import java.util.List;

public class IConfInst {
    public static final int CONF_STATUS_IDLE = 0;
    public static final int CONF_STATUS_CONNECTING = 1;
    public static final int CONF_STATUS_IN_MEETING = 2;
    protected int mConfStatus = CONF_STATUS_IDLE;
    protected final CmmUserList mUserList = new CmmUserList();
    protected final VideoSessionMgr mVideo = new VideoSessionMgr();
    protected final AudioSessionMgr mAudio = new AudioSessionMgr();
    protected final ShareSessionMgr mShare = new ShareSessionMgr();
    protected final IDefaultConfContext mContext = new IDefaultConfContext();
    protected final List<ConfChatMessage> mChatMessages = new ArrayList<>();
    public AudioSessionMgr getAudioObj() { return mAudio; }
    /** Joins the one local meeting as its only user. */
    public void join(String screenName) { mConfStatus = CONF_STATUS_IN_MEETING; mUserList.join(screenName); }
    /** Leaves the meeting: audio and video stop, the user list empties, chat is dropped. */
    public void leave() { mVideo.stopMyVideo(0); mAudio.stopAudio(); mUserList.clear(); mChatMessages.clear(); mConfStatus = CONF_STATUS_IDLE; }
    public List<ConfChatMessage> getChatMessages() { return mChatMessages; }
    public ConfChatMessage sendChatMessage(String content) { CmmUser me = mUserList.getMyself(); if (me == null) return null; ConfChatMessage m = new ConfChatMessage(me.getScreenName(), content); mChatMessages.add(m); return m; }
    public void agreeChinaMeetingPrivacy() { }
    public void checkCMRPrivilege() { }
    public void downloadVideoLayout(String a0) { }
    public String getBindPhoneUrlForRealNameAuth() { return null; }
    public int getClientWithoutOnHoldUserCount(boolean a0) { return mUserList.getUserCount(); }
    public int getConfStatus() { return mConfStatus; }
    public int getConfinstType() { return 0; }
    public String getE2EMeetingSecurityCode() { return null; }
    public String getFloatLayoutAsXml() { return null; }
    public String getHostVideoLayoutID() { return null; }
    public CmmUser getMyself() { return mUserList.getMyself(); }
    public ZoomRaiseHandInWebinar getRaiseHandAPIObj() { return null; }
    public String getSignUpUrlForRealNameAuth() { return null; }
    public CmmUser getUserById(long a0) { return mUserList.getUserById(a0); }
    public CmmUserList getUserList() { return mUserList; }
    public int getVideoLayoutCropMode() { return 0; }
    public VideoSessionMgr getVideoObj() { return mVideo; }
    public int getVideoUserCount() { return mVideo.isVideoStarted() && mUserList.getMyself() != null ? 1 : 0; }
    public int getViewOnlyUserCount() { return 0; }
    public void handleConfCmd(int a0) { }
    public boolean handleUserCmd(int a0, long a1) { return mUserList.getUserById(a1) != null; }
    public boolean hasUnencryptedData() { return false; }
    public boolean isAllowPanelistVote() { return false; }
    public boolean isConfConnected() { return mConfStatus == CONF_STATUS_IN_MEETING; }
    public boolean isImmerseModeOn() { return false; }
    public boolean isInDebriefSession() { return false; }
    public boolean isShareLocked() { return false; }
    public boolean isShowClockEnable() { return false; }
    public boolean noOneIsSendingVideo() { return getVideoUserCount() == 0; }
    public void notifyConfLeaveReason(String a0, boolean a1) { leave(); }
    public void notifyConfLeaveReason(String a0, boolean a1, boolean a2) { leave(); }
    public void onUserConfirmOptionalVanityURLs(Object a0) { }
    public void onUserConfirmToJoin(boolean a0, String a1) { if (a0) join(a1); }
    public void onUserInputPassword(String a0, String a1, boolean a2) { }
    public void setShowClockInMeeting(boolean a0) { }
    public void unbindTelephoneUser(long a0) { }
}
