/*
 * Turns native conference events into LiveData updates for the meeting UI and works out small
 * pieces of UI state from the current conference. Events come in through onUserStatusChanged,
 * onUsersStatusChanged and handleUICommand. Each lets the superclass handle the event first.
 * handleUICommand passes conference status commands to onConfStatusChanged and leave requests to
 * onPTAskToLeave. Each handler maps a numeric command or a UI command type to a LiveData channel
 * looked up by key, and does nothing when that channel is null. Sibling models (share, scene,
 * state, app signal) are fetched from the shared confViewModel by class name. The PT listener is
 * registered in onCreated and removed in onCleared, so those two calls must stay paired.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.broadcast.ipc.event.CommonEvent;
import com.belrozo.videobox.common.UiDelays;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ZoomRaiseHandInWebinar;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMAskToLeaveIntentWrapper;
import com.belrozo.videobox.confapp.meeting.reaction.ZmEmojiReactionMgr;
import com.belrozo.videobox.confapp.qa.ZoomQABuddy;
import com.belrozo.videobox.confstatus.CarModeMgr;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.conference.helper.BarrierUtils;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.model.data.CheckCMRPrivilegeResult;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.data.HostBindTelEvent;
import com.belrozo.videobox.conference.model.handler.ConfErrorMapper;
import com.belrozo.videobox.conference.model.integration.CallNotAnsweredAction;
import com.belrozo.videobox.conference.model.integration.CallTimeoutDeclineAction;
import com.belrozo.videobox.conference.model.integration.IntegrationActions;
import com.belrozo.videobox.conference.model.integration.IntegrationIntent;
import com.belrozo.videobox.conference.model.message.ConfUICommand;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.dialog.ZmBasePromptToPanelistDialog;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.LeaveLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.data.ActionButtonState;
import com.belrozo.videobox.conference.viewmodel.model.data.FlagsInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.LobbyUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.PreMeetingState;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypesInfo;
import com.belrozo.videobox.ConfUserListHelper;
import com.belrozo.videobox.AudioFeatureGate;
import com.belrozo.videobox.CmmUserHelper;
import com.belrozo.videobox.DeviceUtils;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.delegate.PTUIDelegation;

import java.util.List;

import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * Publishes values through LiveData channels obtained from inherited getters (conf, inst, meeting,
 * UI command, dialog and leave channels). Every getter result is null-checked before use, so a
 * channel that is not registered turns the matching event into a no-op.
 */
public class CommonConfViewModel extends ConfModel {

    /**
     * Kept in a field so that onCleared removes the same instance that onCreated added. Only
     * custom event type 1 is acted on; its lParam is forwarded unchanged to the call-error
     * channel.
     */
    @NonNull
    private PTUI.IPTUIListener ptuiListener = new PTUI.SimplePTUIListener() {
        @Override
        public void onPTAppCustomEvent(int customEventType, long lParam) {
            // Any other custom event type is ignored without logging.
            if (customEventType == 1) {
                ZmMutableLiveData<Long> data = getConfLiveData(ZmConfLiveDataType.PT_CUSTOM_EVENT_CALL_ERROR);
                if (data != null) {
                    data.setValue(lParam);
                } else {
                    // A missing call-error channel is reported through the exception dump helper
                    // rather than being silently dropped, unlike most other channels in this
                    // class.
                    ZmExceptionDumpUtils.throwNullPointException("PT_CUSTOM_EVENT_CALL_ERROR");
                }
            }
        }
    };

    /**
     * The shared view model is handed to ConfModel, which exposes it as confViewModel for the
     * lookups of sibling models used throughout this class.
     */
    public CommonConfViewModel(@NonNull ZmBaseConfViewModel confViewModel) {
        super(confViewModel);
    }

    /**
     * Counts users in the current list whose raise-hand state is set. In a webinar with raise hand
     * shown, it adds the count reported by the webinar raise-hand API. For example, 2 listed users
     * with raised hands plus an API count of 3 gives 5. Returns 0 when there is no user list, even
     * in a webinar.
     */
    private int getRaisedHandCount() {
        CmmUserList userList = ConfUserListHelper.getUserList();
        if (userList == null) {
            return 0;
        }
        int total = 0;

        for (int i = 0; i < userList.getUserCount(); i++) {
            CmmUser user = userList.getUserAt(i);
            if (user != null && user.getRaiseHandState()) {
                total++;
            }
        }

        if (AudioUtil.isWebinar()) {
            IDefaultConfStatus defaultConfStatus = ConfMgr.getInstance().getDefaultConfStatus();
            // A missing conference status is treated the same as raise hand being hidden, so only
            // the listed users are counted.
            boolean bDisableRaisehandInWebnair = defaultConfStatus == null || !defaultConfStatus.isShowRaiseHand();
            if (bDisableRaisehandInWebnair) {
                return total;
            }
            // Reached only for webinars where raise hand is shown. If the API object is null, the
            // count falls back to the listed users alone.
            ZoomRaiseHandInWebinar raiseHandInWebinar = ConfMgr.getInstance().getDefaultConfInst().getRaiseHandAPIObj();
            if (raiseHandInWebinar == null) {
                return total;
            }
            total += raiseHandInWebinar.getRaisedHandCount();
        }

        return total;
    }

    /**
     * Returns the screen name of the first listed user with a raised hand. Failing that, it
     * returns the name of the first raised attendee from the webinar raise-hand API. Returns null
     * if the user list or the conference status is missing, or if nobody is found.
     * updateRaiseHandTip uses it only when exactly one hand is raised.
     */
    @Nullable
    private String getRaisedHandName() {
        CmmUserList userList = ConfUserListHelper.getUserList();
        if (userList == null) {
            return null;
        }
        IDefaultConfStatus defaultConfStatus = ConfMgr.getInstance().getDefaultConfStatus();
        if (defaultConfStatus == null) {
            return null;
        }

        for (int i = 0; i < userList.getUserCount(); i++) {
            CmmUser user = userList.getUserAt(i);
            if (user != null && user.getRaiseHandState()) {
                return user.getScreenName();
            }
        }

        // Reached only when no listed user has a raised hand. Unlike getRaisedHandCount, this path
        // does not check for webinar mode or whether raise hand is shown.
        ZoomRaiseHandInWebinar raiseHandInWebinar = ConfMgr.getInstance().getDefaultConfInst().getRaiseHandAPIObj();
        if (raiseHandInWebinar == null) {
            return null;
        }
        List<ZoomQABuddy> raisedBuddyList = raiseHandInWebinar.getRaisedHandAttendees();
        // Only the first attendee is used; a null or empty list gives null.
        if (raisedBuddyList != null && !raisedBuddyList.isEmpty()) {
            ZoomQABuddy zoomQABuddy = raisedBuddyList.get(0);
            if (zoomQABuddy != null) {
                return zoomQABuddy.getName();
            }
        }
        return null;
    }

    /**
     * Called for conference command 51. It first asks the CommonConfViewModel registered in
     * confViewModel to refresh the unencrypted-data prompt. When live streaming is on, a webinar
     * toast takes precedence over the disclaimer. Otherwise true is posted on inst channel 51 if
     * the context asks for the disclaimer and AudioUtil does not say to skip it. When streaming is
     * off, false is set to clear it. The early returns leave the channel's previous value in
     * place.
     */
    private void checkLiveStreamDisclaimer() {
        if (confViewModel == null) {
            return;
        }
        //会议加密状态变化
        CommonConfViewModel commonModel = (CommonConfViewModel) confViewModel.getConfModel(CommonConfViewModel.class.getName());
        if (commonModel != null) {
            commonModel.notifyUnencryptedChange();
        }

        // With no inst channel 51, the method stops here, so the webinar toast is not tried
        // either.
        ZmMutableLiveData<Boolean> disclaimerPlayData = getInstLiveData(51);
        if (disclaimerPlayData == null) {
            return;
        }
        IDefaultConfStatus confStatus = ConfMgr.getInstance().getDefaultConfStatus();
        if (confStatus != null && confStatus.isLiveOn()) {
            AppSignalConfModel appSignalConfModel = (AppSignalConfModel) confViewModel.getConfModel(AppSignalConfModel.class.getName());
            // A true result means the app-signal model showed the webinar toast, delayed by
            // UiDelays.PROMPT_DELAY cast to int. Returning here keeps the disclaimer from also
            // being shown.
            if (appSignalConfModel != null && appSignalConfModel.showWebinarGettyToast(R.string.zm_alert_remind_livestreamed_title_webinar_267230, (int) UiDelays.PROMPT_DELAY)) {
                return;
            }
            IDefaultConfContext defaultConfContext = ConfMgr.getInstance().getDefaultConfContext();
            if (defaultConfContext != null && defaultConfContext.needPromptLiveStreamDisclaimer()) {
                // Even when the context asks for the disclaimer, AudioUtil can suppress it; the
                // channel is then left unchanged rather than set to false.
                if (AudioUtil.shouldSkipLiveStreamDisclaimer()) {
                    return;
                }
                //通知 conf 提示直播免责声明
                disclaimerPlayData.postValue(true);
            }
        } else {
            // A null status lands here too, so an unknown status clears the disclaimer.
            disclaimerPlayData.setValue(false);
        }
    }

    /**
     * Returns true when either the superclass or this switch handles the command, and false for
     * unknown commands so callers can try elsewhere. Most cases wrap the inst type and user id in
     * a UserInstTypeInfo and publish it on the meeting channel whose key equals the command code.
     * Cases 51, 94 and 60–62 set the value; the other forwarding cases post it.
     */
    @Override
    public boolean onUserStatusChanged(int instType, int userCmd, long userId, int userAction) {
        if (super.onUserStatusChanged(instType, userCmd, userId, userAction)) {
            return true;
        }
        ZMLog.d(getTag(), "onUserStatusChanged instType=%d cmd=%d userId=%d userAction=%d", instType, userCmd, userId, userAction);
        switch (userCmd) {
            case 1: {
                ZmMutableLiveData<UserInstTypeInfo> liveData = getMeetingLiveData(1);
                if (liveData != null) {
                    liveData.postValue(new UserInstTypeInfo(instType, userId));
                }
                break;
            }
            case 92: {
                ZmMutableLiveData<UserInstTypeInfo> liveData = getMeetingLiveData(92);
                if (liveData != null) {
                    liveData.postValue(new UserInstTypeInfo(instType, userId));
                }
                break;
            }
            case 41: {
                ZmMutableLiveData<UserInstTypeInfo> liveData = getMeetingLiveData(41);
                if (liveData != null) {
                    liveData.postValue(new UserInstTypeInfo(instType, userId));
                }
                break;
            }
            case 42: {
                ZmMutableLiveData<UserInstTypeInfo> liveData = getMeetingLiveData(42);
                if (liveData != null) {
                    liveData.postValue(new UserInstTypeInfo(instType, userId));
                }
                break;
            }
            case 91: {
                ZmMutableLiveData<UserInstTypeInfo> liveData = getMeetingLiveData(91);
                if (liveData != null) {
                    liveData.postValue(new UserInstTypeInfo(instType, userId));
                }
                break;
            }
            case 45: {
                ZmMutableLiveData<UserInstTypeInfo> liveData = getMeetingLiveData(45);
                if (liveData != null) {
                    liveData.postValue(new UserInstTypeInfo(instType, userId));
                }
                break;
            }
            case 46: {
                ZmMutableLiveData<UserInstTypeInfo> liveData = getMeetingLiveData(46);
                if (liveData != null) {
                    liveData.postValue(new UserInstTypeInfo(instType, userId));
                }
                break;
            }
            case 50: {
                ZmMutableLiveData<UserInstTypeInfo> liveData = getMeetingLiveData(50);
                if (liveData != null) {
                    liveData.postValue(new UserInstTypeInfo(instType, userId));
                }
                break;
            }
            case 51: {
                ZmMutableLiveData<UserInstTypeInfo> liveData = getMeetingLiveData(51);
                if (liveData != null) {
                    liveData.setValue(new UserInstTypeInfo(instType, userId));
                }
                break;
            }
            case 94: {
                ZmMutableLiveData<UserInstTypeInfo> liveData = getMeetingLiveData(94);
                if (liveData != null) {
                    liveData.setValue(new UserInstTypeInfo(instType, userId));
                }
                break;
            }
            // Commands 60, 61 and 62 all publish on meeting channel 60. Observers therefore cannot
            // tell which of the three arrived; they only get the inst type and user id.
            case 60:
            case 61:
            case 62: {
                ZmMutableLiveData<UserInstTypeInfo> liveData = getMeetingLiveData(60);
                if (liveData != null) {
                    liveData.setValue(new UserInstTypeInfo(instType, userId));
                }
                break;
            }
            // Does not publish anything; asks the share model to recheck its view visibility for
            // this inst type. It does nothing if confViewModel or the share model is missing.
            case 72: {
                if (confViewModel != null) {
                    ShareConfModel shareConfModel = (ShareConfModel) confViewModel.getConfModel(ShareConfModel.class.getName());
                    if (shareConfModel != null) {
                        shareConfModel.checkShareViewVisible(instType);
                    }
                }
                break;
            }
            // Has the same effect as refreshToolbar.
            case 27: {
                ZmMutableLiveData<Boolean> data = getConfLiveData(ZmConfLiveDataType.REFRESH_TOOLBAR);
                if (data != null) {
                    data.setValue(true);
                }
                break;
            }
            default:
                return false;
        }
        return true;
    }

    /**
     * Public trigger for a toolbar refresh. It sends the same true value that user command 27
     * sends, so observers see both the same way.
     */
    public void refreshToolbar() {
        ZmMutableLiveData<Boolean> data = getConfLiveData(ZmConfLiveDataType.REFRESH_TOOLBAR);
        if (data != null) {
            data.setValue(true);
        }
    }

    /**
     * The superclass setup runs before the PT listener is registered, so custom events are only
     * accepted after the base model is created.
     */
    @Override
    public void onCreated() {
        super.onCreated();
        PTUIDelegation.getInstance().addPTUIListener(ptuiListener);
    }

    /**
     * When the event concerns the local user, inst channel 181 is set to true. The raise-hand tip
     * is then recomputed for every event, whoever it is about.
     */
    public void onPTUserEvent(@NonNull UserInstTypeInfo info) {
        if (AudioUtil.isMyself(info.getInstType(), info.getUserId())) {
            ZmMutableLiveData<Object> data = getInstLiveData(181);
            if (data != null) {
                data.setValue(true);
            }
        }
        updateRaiseHandTip();
    }

    /**
     * Always returns a non-null LobbyUIInfo with the webinar flag filled in. showLobby becomes
     * true only if lobby is enabled, the conference status exists and the lobby has started. In a
     * webinar it is turned back off for a viewer. Because && binds tighter than ||, a viewer is a
     * null local user, or a view-only user who cannot talk. For example, in a webinar with the
     * lobby started and a view-only local user who cannot talk, showLobby ends up false.
     */
    @NonNull
    public LobbyUIInfo buildLobbyState() {
        LobbyUIInfo lobbyUIInfo = new LobbyUIInfo();
        lobbyUIInfo.setWebinar(AudioUtil.isWebinar());
        if (!ConfErrorMapper.isLobbyEnabled()) {
            return lobbyUIInfo;
        }
        IConfInst confInst = ConfMgr.getInstance().getConfInst();
        IDefaultConfStatus confStatus = ConfMgr.getInstance().getDefaultConfStatus();
        if (confStatus == null) {
            return lobbyUIInfo;
        }
        if (confStatus.isLobbyStart()) {
            lobbyUIInfo.setShowLobby(true);
            if (lobbyUIInfo.isWebinar()) {
                CmmUser user = confInst.getMyself();
                boolean isViewer = user == null || user.isViewOnlyUser() && !user.isViewOnlyUserCanTalk();
                if (isViewer) {
                    lobbyUIInfo.setShowLobby(false);
                }
            }
        }
        return lobbyUIInfo;
    }

    /**
     * Sets false on the picture-in-picture preparation channel. This undoes the true that
     * handleUICommand publishes for PREPARE_ENTER_PICTURE_IN_PICTURE.
     */
    public void resetPipPrepare() {
        ZmMutableLiveData<Boolean> data = getUICmdLiveData(ZmConfUICmdType.PREPARE_ENTER_PICTURE_IN_PICTURE);
        if (data != null) {
            data.setValue(false);
        }
    }

    /**
     * Publishes true only when a default context exists and its unencrypted-data prompt is
     * enabled. This method never sends false, so observers must reset their own state.
     */
    public void notifyUnencryptedChange() {
        IDefaultConfContext confContext = ConfMgr.getInstance().getDefaultConfContext();
        if (confContext == null || !confContext.isUnencryptedDataPromptEnabled()) {
            return;
        }
        ZmMutableLiveData<Boolean> unencryptedData = getConfLiveData(ZmConfLiveDataType.ON_UNENCRYPTED_CHANGE);
        if (unencryptedData != null) {
            unencryptedData.setValue(true);
        }
    }

    /**
     * Works out the text of the raise-hand tip, where null hides it. For a host or co-host, 0
     * raised hands gives null, 1 gives that person's name, and more give the count in parentheses.
     * Any other local user sees their own screen name while their hand is raised, and null
     * otherwise. If the local user is missing, the channel is left unchanged.
     */
    public void updateRaiseHandTip() {
        CmmUser admitter = CmmUserHelper.getMyself(1);
        if (admitter == null) {
            return;
        }
        ZmMutableLiveData<String> data = getConfDialogEvent3(ZmConfDialogLiveDataType.SHOW_RAISE_HAND_TIP);
        if (admitter.isHostCoHost()) {
            int raisedHandCount = getRaisedHandCount();
            if (raisedHandCount == 0) {
                if (data != null) {
                    data.setValue(null);
                }
                return;
            }
            // With a count of 1, the name lookup can still return null (for example when the
            // conference status is missing), which clears the tip.
            String displayName = getRaisedHandName();
            if (raisedHandCount != 1) {  //有多个仅显示个数
                // For example, 3 raised hands produce the text "(3)".
                displayName = "(" + raisedHandCount + ")";
            }
            if (data != null) {
                data.setValue(displayName);
            }
        } else {
            if (!admitter.getRaiseHandState()) {
                if (data != null) {
                    data.setValue(null);
                }
                return;
            }
            if (data != null) {
                data.setValue(ZmStringUtils.safeString(admitter.getScreenName()));
            }
        }
    }

    /**
     * The listener is removed before the superclass tears down, so no custom event reaches a
     * cleared model.
     */
    @Override
    public void onCleared() {
        PTUIDelegation.getInstance().removePTUIListener(ptuiListener);
        super.onCleared();
    }

    /**
     * Group commands 15 and 16 both publish the whole id list on meeting channel 16. This happens
     * only while that channel has active observers; otherwise the batch is dropped, not kept for
     * later. Any other command returns false.
     */
    @Override
    public boolean onUsersStatusChanged(int instType,
                                        boolean isLargeGroup,
                                        int userCmd, @NonNull List<Long> attendeeUserIds) {
        if (super.onUsersStatusChanged(instType, isLargeGroup, userCmd, attendeeUserIds)) {
            return true;
        }
        ZMLog.d(getTag(), "onUsersStatusChanged instType=%d isLargeGroup=%b userCmd=%d userIds size=%d", instType, isLargeGroup, userCmd, attendeeUserIds.size());
        switch (userCmd) {
            case 15:
            case 16:
                ZmMutableLiveData<UserInstTypesInfo> liveData = getMeetingLiveData(16);
                if (liveData != null && liveData.hasActiveObservers()) {
                    liveData.setValue(new UserInstTypesInfo(instType, attendeeUserIds));
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Does nothing unless the audio feature gate is enabled. The flags come from the local user:
     * active means co-host and locked means host. hidden is set only for a host on a device whose
     * level is at least 2 in a meeting that is not end-to-end encrypted. For example, a host on a
     * level-2 device in a normal meeting gets active false, locked true and hidden true. A null
     * local user gives false for all three flags.
     */
    public void onHostChanged(@NonNull UserInstTypeInfo info) {
        if (!AudioFeatureGate.isEnabled()) {
            return;
        }
        CmmUser assignCoHost = CmmUserHelper.getMyself(1);
        boolean isHostActive = assignCoHost != null && assignCoHost.isHost();
        boolean isCoHostActive = assignCoHost != null && assignCoHost.isCoHost();
        IDefaultConfContext confContext = ConfMgr.getInstance().getDefaultConfContext();
        boolean isE2EEnc = confContext != null && confContext.isE2EEncMeeting();

        FlagsInfo flagsInfo = new FlagsInfo();
        flagsInfo.setActive(isCoHostActive);
        flagsInfo.setLocked(isHostActive);
        if (DeviceUtils.getLevel(true) >= 2 && isHostActive && !isE2EEnc) {
            flagsInfo.setHidden(true);
        }
        ZmMutableLiveData<FlagsInfo> data = getConfLiveData(ZmConfLiveDataType.HOST_CHANGE);
        if (data != null) {
            data.setValue(flagsInfo);
        }
    }

    /**
     * The superclass gets first chance. After that, each command type is matched against the chain
     * below. Most branches return true even when the payload has an unexpected type, so the
     * command counts as consumed without any effect. Only unmatched types, and a status change
     * whose payload is not a CmdResult, return false.
     */
    @Override
    public <T> boolean handleUICommand(@NonNull ConfUICommand<T> cmd, @Nullable T data) {
        if (super.handleUICommand(cmd, data)) {
            return true;
        }
        ZmConfUICmdType cmdType = cmd.getCmdInfo().getType();
        ZMLog.d(getTag(), "handleUICommand type=%s", cmdType.name());
        if (cmdType == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            // Without a CmdResult payload, control drops to the final return false, so the command
            // is reported as unhandled.
            if (data instanceof CmdResult) {
                return onConfStatusChanged((CmdResult) data);
            }
        } else if (cmdType == ZmConfUICmdType.PT_ASK_TO_LEAVE) {
            if (data instanceof Integer) {
                onPTAskToLeave((Integer) data);
            }
            // A leave request counts as handled whether or not its payload was an Integer.
            return true;
        } else if (cmdType == ZmConfUICmdType.CALL_TIME_OUT) {
            // Ignored call events are still reported as handled, so nothing else reacts to them.
            if (AudioUtil.shouldIgnoreCallEvent()) {
                return true;
            }
            IDefaultConfContext defaultConfContext = ConfMgr.getInstance().getDefaultConfContext();
            if (defaultConfContext == null) {
                return true;
            }
            ZmMutableLiveData<String> data1 = getUICmdLiveData(ZmConfUICmdType.CALL_TIME_OUT);
            if (data1 != null) {
                // Observers receive the one-on-one peer's screen name as given by the default
                // context.
                data1.setValue(defaultConfContext.get1On1BuddyScreeName());
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.DEVICE_STATUS_CHANGED) {
            if (data instanceof CmdResult) {
                ZmMutableLiveData<CmdResult> data1 = getUICmdLiveData(ZmConfUICmdType.DEVICE_STATUS_CHANGED);
                if (data1 != null) {
                    data1.setValue((CmdResult) data);
                }
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.CHANGE_WEBINAR_ROLE_RECEIVE) {
            if (data instanceof Boolean) {
                // The prompt-to-panelist countdown stops for any Boolean payload, but only true is
                // forwarded. A false payload just stops the timer.
                ZmBasePromptToPanelistDialog.stopCountDownTimer();
                if (!((Boolean) data)) {
                    return true;
                }
                ZmMutableLiveData<Boolean> data1 = getUICmdLiveData(ZmConfUICmdType.CHANGE_WEBINAR_ROLE_RECEIVE);
                if (data1 != null) {
                    data1.setValue((Boolean) data);
                }
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.UPGRADE_THIS_FREE_MEETING) {
            if (data instanceof Integer) {
                // A zero payload is consumed without publishing; any other value is forwarded as
                // is.
                if (((Integer) data) == 0) {
                    return true;
                }
                ZmMutableLiveData<Integer> data1 = getUICmdLiveData(ZmConfUICmdType.UPGRADE_THIS_FREE_MEETING);
                if (data1 != null) {
                    data1.setValue((Integer) data);
                }
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.CHECK_CMR_PRIVILEGE) {
            if (data instanceof CheckCMRPrivilegeResult) {
                CheckCMRPrivilegeResult webAPIMsgWrap = (CheckCMRPrivilegeResult) data;
                // A nonzero return code shows the privilege error dialog. With a zero code,
                // recording starts right away if the result says it can start now, and otherwise
                // the full-storage dialog is shown.
                if (webAPIMsgWrap.getRet() != 0) {
                    ZmMutableLiveData<Boolean> data1 = getConfDialogEvent3(ZmConfDialogLiveDataType.SHOW_CHECK_CMRPRIVILEGE_ERROR_MESSAGE);
                    if (data1 != null) {
                        data1.setValue(true);
                    }
                } else {
                    if (webAPIMsgWrap.canStartNow()) {
                        AudioUtil.startCMRRecording();
                    } else {
                        ZmMutableLiveData<Boolean> data1 = getConfDialogEvent3(ZmConfDialogLiveDataType.SHOW_CMR_FULL_STORAGE_DIALOG);
                        if (data1 != null) {
                            data1.setValue(true);
                        }
                    }
                }
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.SUSPEND_MEETING_RECEIVED) {
            ZmMutableLiveData<Boolean> data1 = getUICmdLiveData(ZmConfUICmdType.SUSPEND_MEETING_RECEIVED);
            if (data1 != null) {
                data1.setValue(true);
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.PT_INVITATION_SENT) {
            if (data instanceof String) {
                String callNumber = (String) data;
                // Null or empty call numbers are consumed without notifying observers.
                if (ZmStringUtils.isEmptyOrNull(callNumber)) {
                    return true;
                }
                ZmMutableLiveData<String> data1 = getUICmdLiveData(ZmConfUICmdType.PT_INVITATION_SENT);
                if (data1 != null) {
                    data1.setValue(callNumber);
                }
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.NEW_EMOJI_REACTION_RECEIVED) {
            if (data instanceof UserInstTypeInfo) {
                // Emoji reactions skip LiveData and go straight to the video emoji controller of
                // the shared reaction manager.
                ZmEmojiReactionMgr.getInstance().getVideoEmojiCtrl().dispatchEmojiReactionEvent((UserInstTypeInfo) data);
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.PT_COMMON_EVENT) {
            if (data instanceof CommonEvent) {
                CommonEvent event = (CommonEvent) data;
                ZmMutableLiveData<CommonEvent> data1 = getUICmdLiveData(ZmConfUICmdType.PT_COMMON_EVENT);
                if (data1 != null) {
                    data1.setValue(event);
                }
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.HOST_BIND_TEL_NOTIFICATION) {
            if (data instanceof HostBindTelEvent) {
                ZmMutableLiveData<HostBindTelEvent> data1 = getUICmdLiveData(ZmConfUICmdType.HOST_BIND_TEL_NOTIFICATION);
                if (data1 != null) {
                    data1.setValue((HostBindTelEvent) data);
                }
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.DOWNLOAD_TEMP_VB_STATUS) {
            if (data instanceof Integer) {
                ZmMutableLiveData<Integer> data1 = getUICmdLiveData(ZmConfUICmdType.DOWNLOAD_TEMP_VB_STATUS);
                if (data1 != null) {
                    data1.setValue((Integer) data);
                }
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.SETTING_STATUS_CHANGED) {
            ZmMutableLiveData<Boolean> data1 = getUICmdLiveData(ZmConfUICmdType.SETTING_STATUS_CHANGED);
            if (data1 != null) {
                data1.setValue(true);
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.BACKSPLASH_DOWNLOAD_RESULT) {
            if (data instanceof Boolean) {
                ZmMutableLiveData<Boolean> data1 = getUICmdLiveData(ZmConfUICmdType.BACKSPLASH_DOWNLOAD_RESULT);
                if (data1 != null) {
                    data1.setValue((Boolean) data);
                }
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.STOP_CHANGE_WEBINAR_ROLE) {
            ZmMutableLiveData<Boolean> data1 = getUICmdLiveData(ZmConfUICmdType.STOP_CHANGE_WEBINAR_ROLE);
            if (data1 != null) {
                data1.setValue(true);
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.PREPARE_ENTER_PICTURE_IN_PICTURE) {
            ZmMutableLiveData<Boolean> data1 = getUICmdLiveData(ZmConfUICmdType.PREPARE_ENTER_PICTURE_IN_PICTURE);
            if (data1 != null) {
                data1.setValue(true);
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.ON_IDP_VERIFY_RESULT) {
            if (data instanceof Integer) {
                // Unlike the neighbouring branches, the verify result goes to a conf channel
                // rather than a UI command channel.
                ZmMutableLiveData<Integer> data1 = getConfLiveData(ZmConfLiveDataType.ON_IDP_VERIFY_RESULT);
                if (data1 != null) {
                    data1.setValue((Integer) data);
                }
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.ON_REFRESH_PRESENTING_AND_WATCHWEBINAR) {
            // Only the payload's type is checked; its Boolean value does not matter, and any
            // Boolean triggers a refresh of the scene model.
            if (data instanceof Boolean) {
                if (confViewModel != null) {
                    ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) confViewModel.getConfModel(ZmSceneConfModel.class.getName());
                    if (sceneConfModel != null) {
                        sceneConfModel.refreshGrScene();
                    }
                }
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.ON_ATTENDEE_USER_LIST_CHANGE) {
            // As above, any Boolean payload refreshes the page content count, whatever its value.
            if (data instanceof Boolean) {
                if (confViewModel != null) {
                    ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) confViewModel.getConfModel(ZmSceneConfModel.class.getName());
                    if (sceneConfModel != null) {
                        sceneConfModel.refreshPageContentCount();
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * A freeMeetingType of 1 counts as a free meeting. If the meeting is free and the context
     * allows upgrading it, the free-meeting alert channel gets false. In every other case,
     * including a missing context, the payer reminder channel gets whether the meeting is free.
     * For example, type 1 that cannot be upgraded gives payer reminder true, and type 0 gives
     * payer reminder false.
     */
    public void handleFreeMeetingUpgrade(long freeMeetingType) {
        boolean isFreeMeeting = freeMeetingType == 1L;
        IDefaultConfContext confContext = ConfMgr.getInstance().getDefaultConfContext();
        if (isFreeMeeting && confContext != null && confContext.canUpgradeThisFreeMeeting()) {
            ZmMutableLiveData<Boolean> data = getConfDialogEvent3(ZmConfDialogLiveDataType.SHOW_ALERT_FREE_MEETING_DIALOG);
            if (data != null) {
                data.setValue(false);
            }
        } else {
            ZmMutableLiveData<Boolean> data = getConfDialogEvent3(ZmConfDialogLiveDataType.SHOW_PAYER_REMINDER_DIALOG);
            if (data != null) {
                data.setValue(isFreeMeeting);
            }
        }
    }

    /**
     * Every command is first published on the spoken-accessibility channel, even ones the switch
     * then ignores. Many codes publish on the inst channel keyed by the same number. The value is
     * either true, the raw result, or a flag computed from the result. Returns false only for
     * codes not listed here.
     */
    private boolean onConfStatusChanged(@NonNull CmdResult cmd) {
        ZMLog.i(getTag(), "onConfStatusChanged2, result=%s", cmd.toString());
        ZmMutableLiveData<CmdResult> spokenRemindData = getConfLiveData(ZmConfLiveDataType.PROCESS_SPOKEN_ACCESSIBILITY_FOR_CONF_CMD);
        if (spokenRemindData != null) {
            spokenRemindData.setValue(cmd);
        }
        switch (cmd.getCmd()) {
            case 75:
                // Result 11 starts a CMR privilege check and result 12 shows the key-not-ready
                // dialog; any other result is ignored but still reported as handled.
                if (cmd.getResult() == 11L) {
                    ConfMgr.getInstance().getDefaultConfInst().checkCMRPrivilege();
                } else if (cmd.getResult() == 12L) {
                    ZmMutableLiveData<Boolean> data = getConfDialogEvent3(ZmConfDialogLiveDataType.SHOW_CONF_KMS_KEY_NOT_READY_DIALOG);
                    if (data != null) {
                        data.setValue(true);
                    }
                }
                break;
            case 73: {
                ZmMutableLiveData<Long> liveData = getConfDialogEvent3(ZmConfDialogLiveDataType.SHOW_CONF_NOHOST_DIALOG);
                if (liveData != null) {
                    liveData.setValue(cmd.getResult());
                }
                break;
            }
            case 74: {
                ZmMutableLiveData<Boolean> data = getConfDialogEvent3(ZmConfDialogLiveDataType.SHOW_CLOSE_OTHER_MEETING_DIALOG);
                if (data != null) {
                    data.setValue(true);
                }
                break;
            }
            case 78: {
                ZmMutableLiveData<Long> data = getInstLiveData(78);
                if (data != null) {
                    data.setValue(cmd.getResult());
                }
                break;
            }
            case 79: {
                //reset
                ZmMutableLiveData<Boolean> data = getConfDialogEvent3(ZmConfDialogLiveDataType.SHOW_ALERT_FREE_MEETING_DIALOG);
                if (data != null) {
                    data.setValue(false);
                }
                break;
            }
            case 81: {
                ZmMutableLiveData<Boolean> data = getConfDialogEvent3(ZmConfDialogLiveDataType.SHOW_ALERT_FREE_MEETING_DIALOG);
                if (data != null) {
                    data.setValue(true);
                }
                break;
            }
            case 82: {
                ZmMutableLiveData<Boolean> data = getInstLiveData(82);
                if (data != null) {
                    // Only a result of exactly 1 gives true. For example, a result of 2 publishes
                    // false.
                    data.setValue(cmd.getResult() == 1);
                }
                break;
            }
            case 80: {
                ZmMutableLiveData<Boolean> data = getInstLiveData(80);
                if (data != null) {
                    data.setValue(cmd.getResult() == 1);
                }
                break;
            }
            case 177: {
                ZmMutableLiveData<Long> data = getInstLiveData(177);
                if (data != null) {
                    data.postValue(cmd.getResult());
                }
                break;
            }
            case 214:
            {
                // The value published comes from BarrierUtils, not from the command's own result.
                boolean isLimitedInternal = BarrierUtils.isShareLimited();
                ZMLog.i(getTag(), "CMD_CONF_SHARE_EXTERNAL_LIMIT_STATUS_CHANGED %s,sendSharing=%b",cmd.toString(),isLimitedInternal);
                ZmMutableLiveData<Boolean> data = getInstLiveData(214);
                if (data != null) {
                    data.postValue(isLimitedInternal);
                }
            }
                break;
            case 56: {
                ZmMutableLiveData<Boolean> data = getInstLiveData(56);
                if (data != null) {
                    data.postValue(true);
                }
                break;
            }
            case 174: {
                ZmMutableLiveData<Boolean> data = getInstLiveData(174);
                if (data != null) {
                    data.postValue(true);
                }
                break;
            }
            case 8: {
                ZmMutableLiveData<Boolean> data = getInstLiveData(8);
                if (data != null) {
                    data.setValue(true);
                }
                break;
            }
            case 178: {
                ZmMutableLiveData<Boolean> data = this.getInstLiveData(178);
                if (data != null) {
                    data.postValue(true);
                }
                break;
            }
            case 1: {
                ZmMutableLiveData<Boolean> data = this.getInstLiveData(1);
                if (data != null) {
                    data.setValue(true);
                }
                break;
            }
            case 2: {
                ZmMutableLiveData<Long> data = this.getInstLiveData(2);
                if (data != null) {
                    data.setValue(cmd.getResult());
                }
                break;
            }
            case 182: {
                ZmMutableLiveData<Boolean> data = this.getInstLiveData(182);
                if (data != null) {
                    data.setValue(true);
                }
            }
            break;
            case 140: {
                ZmMutableLiveData<Boolean> data = this.getInstLiveData(140);
                if (data != null) {
                    // The sense is inverted compared with 80 and 82: a result of 0 gives true, and
                    // any other value gives false.
                    data.setValue(cmd.getResult() == 0);
                }
                break;
            }
            case 28: {
                ZmMutableLiveData<Boolean> data = this.getInstLiveData(28);
                if (data != null) {
                    // The flag is published first; the scene model then checks whether to switch
                    // to the default main scene before refreshing. That order should be kept if
                    // either call moves.
                    data.setValue(cmd.getResult() == 1);
                }
                if (confViewModel != null) {
                    ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) confViewModel.getConfModel(ZmSceneConfModel.class.getName());
                    if (sceneConfModel != null) {
                        sceneConfModel.checkSwitchToDefaultMainScene();
                        sceneConfModel.refreshGrScene();
                    }
                }
                break;
            }
            case 151: {
                ZmMutableLiveData<Boolean> data = this.getInstLiveData(151);
                if (data != null) {
                    data.setValue(true);
                }
                break;
            }
            case 103: {
                ZmMutableLiveData<Boolean> data = this.getInstLiveData(103);
                if (data != null) {
                    data.setValue(true);
                }
                break;
            }
            case 110: {
                ZmMutableLiveData<Boolean> data = this.getInstLiveData(110);
                if (data != null) {
                    data.postValue(true);
                }
                break;
            }
            case 25: {
                ZmMutableLiveData<Boolean> data = this.getInstLiveData(25);
                if (data != null) {
                    data.setValue(true);
                }
                break;
            }
            case 49: {
                ZmMutableLiveData<Boolean> data = this.getInstLiveData(49);
                if (data != null) {
                    data.setValue(true);
                }
                break;
            }
            case 166: {
                ZmMutableLiveData<Boolean> data = this.getInstLiveData(166);
                if (data != null) {
                    data.postValue(true);
                }
                break;
            }
            case 39: {
                ZmMutableLiveData<Boolean> data = this.getInstLiveData(39);
                ZMLog.i(getTag(), "onConfStatusChanged2, CMD_AUTO_SHOW_DEVICE_WIZARD=%s");
                if (data != null) {
                    data.postValue(true);
                }
                break;
            }
            case 86: {
                ZmMutableLiveData<Boolean> data = this.getInstLiveData(86);
                if (data != null) {
                    data.setValue(true);
                }
                break;
            }
            case 114: {
                ZmMutableLiveData<Long> data = this.getInstLiveData(114);
                if (data != null) {
                    data.setValue(cmd.getResult());
                }
                break;
            }
            case 217: {
                ZmMutableLiveData<Boolean> data = getInstLiveData(217);
                if (data != null) {
                    data.setValue(true);
                }
                break;
            }
            case 199: {
                ZmMutableLiveData<Boolean> data = getInstLiveData(199);
                if (data != null) {
                    data.postValue(true);
                }
                break;
            }
            case 218: {
                ZmMutableLiveData<Boolean> data = getInstLiveData(218);
                ZMLog.i(getTag(), "onConfStatusChanged2, CMD_CONF_DEBRIEF_STATUS_CHANGED=%s");
                if (data != null) {
                    data.postValue(true);
                }
                break;
            }
            case 33: {
                ZmMutableLiveData<Boolean> readyData = getInstLiveData(33);
                // Published only while there are active observers, so a ready signal sent before
                // anyone observes is lost.
                if (readyData != null && readyData.hasActiveObservers()) {
                    readyData.setValue(true);
                }
                break;
            }
            case 9:
                ZmMutableLiveData<Boolean> data = getInstLiveData(9);
                if (data != null) {
                    data.postValue(true);
                }
                break;
            case 51:
                // Command 51 does not publish directly; checkLiveStreamDisclaimer decides between
                // the toast, the disclaimer and clearing it.
                checkLiveStreamDisclaimer();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Builds a PreMeetingState carrying the reason as its request code and publishes it on the
     * PT_ASK_TO_LEAVE leave channel. Reasons 50 and 51 attach a dialog intent, reasons 0 and 10
     * only enable the state, and every other reason takes the error path. Call-related reasons
     * return early when AudioUtil says to ignore call events.
     */
    private void onPTAskToLeave(int reason) {
        ZMLog.i(getTag(), "onPTAskToLeave, reason=%d", reason);
        IDefaultConfContext defaultConfContext = ConfMgr.getInstance().getDefaultConfContext();
        ZmMutableLiveData<PreMeetingState> eventLiveData = getLeaveLiveData(LeaveLiveDataType.PT_ASK_TO_LEAVE);
        PreMeetingState preMeetingState = new PreMeetingState();
        preMeetingState.setRequestCode(reason);
        switch (reason) {
            case 50: {// call no answer
                if (AudioUtil.shouldIgnoreCallEvent()) {
                    return;
                }
                // Without a default context, the state is still published and enabled, just with
                // no dialog model.
                if (defaultConfContext != null) {
                    IntegrationIntent intent = new IntegrationIntent(Intent.FLAG_ACTIVITY_NEW_TASK, IntegrationActions.showCallNotAnsweredMessage,
                            new CallNotAnsweredAction(defaultConfContext.get1On1BuddyScreeName()));
                    preMeetingState.setDialogModel(intent);
                }
                preMeetingState.setEnabled(true);
                if (eventLiveData != null) {
                    eventLiveData.setValue(preMeetingState);
                }
                break;
            }
            // Same flow as reason 50, but the intent shows the call timeout/decline message, still
            // naming the one-on-one peer.
            case 51: {
                if (AudioUtil.shouldIgnoreCallEvent()) {
                    return;
                }
                if (defaultConfContext != null) {
                    IntegrationIntent intent = new IntegrationIntent(Intent.FLAG_ACTIVITY_NEW_TASK, IntegrationActions.showCallTimeoutDeclineMessage,
                            new CallTimeoutDeclineAction(defaultConfContext.get1On1BuddyScreeName()));
                    preMeetingState.setDialogModel(intent);
                }
                preMeetingState.setEnabled(true);
                if (eventLiveData != null) {
                    eventLiveData.setValue(preMeetingState);
                }
                break;
            }
            case 0:
            case 10: {
                preMeetingState.setEnabled(true);
                if (eventLiveData != null) {
                    eventLiveData.setValue(preMeetingState);
                }
                break;
            }
            default:
                // If a leave-with-error observer is active, the state model handles the reason and
                // nothing goes on the PT_ASK_TO_LEAVE channel. Otherwise car mode is reset and the
                // state is published with an ask-to-leave intent wrapper. On that path setEnabled
                // is not called.
                ZmMutableLiveData<Boolean> leaveMenuEvent = getLeaveLiveData(LeaveLiveDataType.LEAVE_WITH_ERROR_CODE);
                if (leaveMenuEvent != null && leaveMenuEvent.hasActiveObservers()) {
                    // With no shared view model, the error path ends silently, and the fallback
                    // publish below is skipped too.
                    if (confViewModel == null) {
                        return;
                    }
                    ZmConfStateModel stateModel = (ZmConfStateModel) confViewModel.getConfModel(ZmConfStateModel.class.getName());
                    if (stateModel != null) {
                        stateModel.notifyLeaveWithError(reason);
                    } else {
                        ZmExceptionDumpUtils.throwNullPointException("handleOnPTAskToLeave");
                    }
                } else {
                    CarModeMgr.getInstance().reset();
                    ZMAskToLeaveIntentWrapper intentWrapper = new ZMAskToLeaveIntentWrapper(reason);
                    preMeetingState.setIntentWrapper(intentWrapper);
                    if (eventLiveData != null) {
                        eventLiveData.setValue(preMeetingState);
                    }
                }
                break;
        }
    }

    /**
     * Does nothing unless the audio feature gate is on and the co-host control is shown. The
     * selected state, a tooltip when selected, and the pinned state come from AudioUtil. It then
     * publishes the state on the co-host change channel.
     */
    public void onCoHostChanged(@NonNull UserInstTypeInfo info) {
        if (!AudioFeatureGate.isEnabled()) {
            return;
        }
        if (AudioUtil.isCoHostHidden()) {
            return;
        }
        ActionButtonState cmmCoHostState = new ActionButtonState();
        cmmCoHostState.setSelected(AudioUtil.isCoHostSelected(info));
        if (cmmCoHostState.isSelected()) {
            cmmCoHostState.setTooltip(AudioUtil.getCoHostTooltip());
        }
        cmmCoHostState.setPinned(AudioUtil.isCoHostPinned());
        // isEnabled is never set in this method, so whether this branch runs depends on
        // ActionButtonState's default. When it runs and the target user is a co-host, their screen
        // name replaces any tooltip set above.
        if (!cmmCoHostState.isEnabled()) {
            // Looks the user up in the list for the event's own inst type, not the default list
            // that ConfUserListHelper returns elsewhere in this class.
            CmmUserList userList = ConfMgr.getInstance().getUserList(info.getInstType());
            CmmUser coHost = userList.getUserById(info.getUserId());
            if (coHost != null && coHost.isCoHost()) {
                cmmCoHostState.setTooltip(coHost.getScreenName());
            }
        }
        ZmMutableLiveData<ActionButtonState> data = getConfLiveData(ZmConfLiveDataType.CO_HOST_CHANGE);
        if (data != null) {
            data.setValue(cmmCoHostState);
        }
    }

    /**
     * Log lines written by this class use this fixed tag, which is different from the class's own
     * name.
     */
    @NonNull
    @Override
    public String getTag() {
        return "ZmCommonConfModel";
    }
}
