/*
 * Tracks the conference view mode and turns conference status changes and UI commands into values
 * published on live data that the UI observes. handleUICommand is the entry point: the base class
 * tries each command first, then status changes go to onInConfStatusChanged, login results go to
 * the leave model, and command results go to the silent-mode notifier. The viewMode field is
 * shared by the status handlers, the two view-mode setters and computeViewMode, which picks a mode
 * from car mode, silent mode, paired-room state, launch reason and the numeric conference status.
 * The deferUiUpdate flag holds back the session-ready UI refresh until setConfViewMode moves to
 * CONF_VIEW. Sibling models (title, leave, scene, share, video scene) are looked up by class name
 * from the owning view model.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.AudioFeatureGate;
import com.belrozo.videobox.CallStateHelper;
import com.belrozo.videobox.ConfUserListHelper;
import com.belrozo.videobox.CurrentUserProvider;
import com.belrozo.videobox.DeviceUtils;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.VideoBoxSdkHelper;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.jni.confinst.IConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.data.LoginResultEvent;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.message.ConfUICommand;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.ZmConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.model.data.ConfStatusInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.LeaveCallErrorInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.PaddingInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.ViewStateInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.WaitJoinInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.LeaveLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.ConfSceneModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.VideoSceneViewModel;
import com.belrozo.videobox.confstatus.CarModeMgr;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;
import com.belrozo.videobox.share.ShareMgr;
import com.belrozo.videobox.util.zmurl.StatusSync;

import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * Each sibling model is fetched with confViewModel.getConfModel and the class name; in many
 * branches a null result is only reported through ZmExceptionDumpUtils and that step is skipped.
 */
public class ZmConfStateModel extends ConfModel implements UICommandHandler {

    /**
     * Starts as VERIFYING_MEETING_VIEW. It is written by setConfViewMode, switchConfViewMode,
     * resolveViewModeInfo and handleCmdConfSilentModeChanged, read by prepareConfSession to decide
     * deferral, and passed to computeViewMode as the fallback mode.
     */
    @NonNull
    private ZmConfViewMode viewMode = ZmConfViewMode.VERIFYING_MEETING_VIEW;

    /**
     * Held for callers through getCallback and setCallback; no method in this class reads it.
     */
    @Nullable
    private PaddingInfo callback;
    /**
     * Set by prepareConfSession in car mode or when viewMode is not CONF_VIEW, and cleared only by
     * setConfViewMode when the mode becomes CONF_VIEW, which then runs the held-back refresh.
     * While true, updateUiWhenSessionReady returns at once.
     */
    private boolean deferUiUpdate = false;

    public ZmConfStateModel(@NonNull ZmBaseConfViewModel confViewModel) {
        super(confViewModel);
    }

    @Override
    @NonNull
    public String getTag() {
        // Used as the log tag for every ZMLog call in this class.
        return "ZmConfStateModel";
    }

    /**
     * True only for a webinar whose call state is active and whose meeting item reports wait
     * status 3. A missing conf context or meeting item yields false. getZmWaitJoinInfo calls it
     * twice.
     */
    private boolean isWebinarWaiting() {
        IDefaultConfContext defaultConfContext = ConfMgr.getInstance().getDefaultConfContext();
        if (defaultConfContext == null) {
            return false;
        }
        MeetingInfoProtos.MeetingInfoProto meetingItem = defaultConfContext.getMeetingItem();
        if (meetingItem == null) {
            return false;
        }
        return defaultConfContext.isWebinar() && CallStateHelper.isCallStateActive()
                && meetingItem.getMeetingWaitStatus() == 3;
    }

    /**
     * Runs on conference status 13. When paired with a room, it asks PTAppDelegation to move the
     * meeting using the meeting item's number and password. CONF_READY is then set to true whether
     * or not a move was requested.
     */
    private void onConfReady() {
        IDefaultConfContext confContext = ConfMgr.getInstance().getDefaultConfContext();
        if (confContext != null) {
            if (AudioUtil.isPairedWithRoom()) {
                MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();
                if (meetingItem != null) {
                    PTAppDelegation.getInstance()
                            .moveMeeting(true, meetingItem.getMeetingNumber(), meetingItem.getPassword());
                }
            }
        }
        ZmMutableLiveData<Boolean> liveData = getConfLiveData(ZmConfLiveDataType.CONF_READY);
        if (liveData != null) {
            liveData.setValue(true);
        }
    }

    /**
     * Runs on status 15, after AudioUtil.initialize. It sets the custom interpretation language
     * list when an interpretation object exists and calls StatusSync before any UI work.
     */
    private void prepareConfSession() {
        InterpretationMgr interpretationObj = ConfMgr.getInstance().getConfInst().getInterpretationObj();
        if(interpretationObj!= null)
            interpretationObj.setCustomIntrpreteLanList();
        ConfMgr.getInstance().getConfInst().getConfLTTMgr();
        StatusSync.getInstance().sync();
        // In car mode it returns right after setting the flag, so neither the UI refresh nor
        // CONF_SESSION_READY is published here. A later setConfViewMode(CONF_VIEW) runs only the
        // refresh.
        if (CarModeMgr.getInstance().isInCarMode()) {
            deferUiUpdate = true;
            return;
        }
        // Outside CONF_VIEW the flag turns the next call into a no-op, but CONF_SESSION_READY is
        // still published below.
        if (viewMode != ZmConfViewMode.CONF_VIEW) {
            deferUiUpdate = true;
        }
        updateUiWhenSessionReady();

        ZmMutableLiveData<Boolean> liveData = getConfLiveData(ZmConfLiveDataType.CONF_SESSION_READY);
        if (liveData != null) {
            liveData.setValue(true);
        }
    }

    /**
     * Refreshes the app list through AppSignalConfModel and then signals
     * UPDATE_UI_WHEN_SESSION_READY. It uses postValue, the only postValue in this class, so
     * observers get the value through the main-thread queue rather than inside this call.
     */
    private void updateUiWhenSessionReady() {
        if (deferUiUpdate) {
            return;
        }

        if (confViewModel != null) {
            AppSignalConfModel appSignalModel = (AppSignalConfModel)confViewModel.getConfModel(AppSignalConfModel.class.getName());
            if (appSignalModel != null) {
                appSignalModel.updateConfAppList();
            }
        }

        ZmMutableLiveData<Boolean> liveData = getConfLiveData(ZmConfLiveDataType.UPDATE_UI_WHEN_SESSION_READY);
        if (liveData != null) {
            liveData.postValue(true);
        }
    }

    /**
     * Acts only on SILENT_VIEW, forwarding it to ShareConfModel; other modes are ignored. The
     * owning model must be a ZmConfMainViewModel, otherwise a null-pointer dump is reported and
     * nothing is forwarded.
     */
    @Override
    public void onConfViewModeChanged(@NonNull ZmConfViewMode newViewMode) {
        if (!(confViewModel instanceof ZmConfMainViewModel)) {
            ZmExceptionDumpUtils.throwNullPointException("onConfViewModeChanged");
            return;
        }
        ZmConfMainViewModel mainViewModel = (ZmConfMainViewModel)confViewModel;

        if (newViewMode == ZmConfViewMode.SILENT_VIEW) {
            ShareConfModel shareModel = (ShareConfModel)mainViewModel.getConfModel(ShareConfModel.class.getName());
            if (shareModel == null) {
                ZmExceptionDumpUtils.throwNullPointException("onConfViewModeChanged");
                return;
            }
            shareModel.onConfViewModeChanged(newViewMode);
        }
    }

    /**
     * Unlike switchConfViewMode, publishes on ON_CONF_VIEW_MODE_CHANGED and releases a held-back
     * session-ready refresh. Example: session ready arrived while viewMode was WAITING_JOIN_VIEW,
     * so deferUiUpdate became true; setConfViewMode(CONF_VIEW) clears it and runs
     * updateUiWhenSessionReady once. Any later call leaves the flag false and does nothing extra.
     */
    public void setConfViewMode(@NonNull ZmConfViewMode newViewMode) {
        viewMode = newViewMode;
        ZmMutableLiveData<ZmConfViewMode> liveData = getConfLiveData(ZmConfLiveDataType.ON_CONF_VIEW_MODE_CHANGED);
        if (liveData != null) {
            liveData.setValue(newViewMode);
        }


        if (viewMode == ZmConfViewMode.CONF_VIEW && deferUiUpdate) {
            deferUiUpdate = false;
            updateUiWhenSessionReady();
        }
    }

    /**
     * Publishes on SWITCH_CONF_VIEW_MODE, the same live data that handleCmdConfSilentModeChanged
     * uses, and leaves deferUiUpdate untouched, so it never releases a held-back refresh.
     */
    public void switchConfViewMode(@NonNull ZmConfViewMode newViewMode) {
        viewMode = newViewMode;
        ZmMutableLiveData<ZmConfViewMode> liveData = getConfLiveData(ZmConfLiveDataType.SWITCH_CONF_VIEW_MODE);
        if (liveData != null) {
            liveData.setValue(newViewMode);
        }
    }

    /**
     * Stores the computed mode back into viewMode. When computeViewMode cannot decide, for example
     * when there is no current user or no conf context, it returns the stored mode, so the last
     * answer carries over to the next call.
     */
    @NonNull
    public ConfStatusInfo resolveViewModeInfo() {
        ConfStatusInfo confStatusInfo = computeViewMode(viewMode);
        viewMode = confStatusInfo.getViewMode();
        return confStatusInfo;
    }

    @Nullable
    public PaddingInfo getCallback() {
        return callback;
    }

    /**
     * Builds the data for the wait-to-join screen. A missing conf context or meeting item returns
     * a WaitJoinInfo with only its defaults set.
     */
    @NonNull
    public WaitJoinInfo getZmWaitJoinInfo() {
        WaitJoinInfo zmWaitJoinInfo = new WaitJoinInfo();
        IDefaultConfContext defaultConfContext = ConfMgr.getInstance().getDefaultConfContext();
        if (defaultConfContext == null) {
            return zmWaitJoinInfo;
        }
        MeetingInfoProtos.MeetingInfoProto meetingItem = defaultConfContext.getMeetingItem();
        if (meetingItem == null) {
            return zmWaitJoinInfo;
        }
        zmWaitJoinInfo.setTopic(meetingItem.getTopic());
        // The meeting id prefers the title model's custom meeting id and otherwise uses the
        // formatted meeting number. If the title model is missing, the id stays unset and a dump
        // is reported.
        if (confViewModel != null) {
            TopTitleConfModel titleModel = (TopTitleConfModel)confViewModel.getConfModel(TopTitleConfModel.class.getName());
            if (titleModel != null) {
                String customId = titleModel.getConfParams().getCustomMeetingId();
                if (!ZmStringUtils.isEmptyOrNull(customId)) {
                    zmWaitJoinInfo.setMeetingId(customId);
                } else {
                    zmWaitJoinInfo.setMeetingId(ZmStringUtils.formatConfNumber(meetingItem.getMeetingNumber()));
                }
            } else {
                ZmExceptionDumpUtils.throwNullPointException("getZmWaitJoinInfo");
            }
        }

        // Recurring meetings hide the date panel, and also the time panel when the extend type is
        // 1. Only non-recurring meetings get a start time.
        if (meetingItem.getType() == MeetingInfoProtos.MeetingInfoProto.MeetingType.REPEAT) {
            zmWaitJoinInfo.setShowPanelDate(false);
            if (meetingItem.getExtendMeetingType() == 1) {
                zmWaitJoinInfo.setShowPanelTime(false);
            }
        } else {
            zmWaitJoinInfo.setStartTime(meetingItem.getStartTime());
        }

        // The message is chosen in order: webinar waiting first, then others already in the
        // meeting (a progressing count above 0), then waiting for the scheduler. Example: a
        // non-webinar meeting with a count of 2 gets zm_msg_waiting_for_has_in_meeting.
        if (isWebinarWaiting()) {
            zmWaitJoinInfo.setWaitingMessageResId(R.string.zm_msg_waiting_webinear_start);
        } else if (meetingItem.getProgressingMeetingCount() > 0) {
            zmWaitJoinInfo.setWaitingMessageResId(R.string.zm_msg_waiting_for_has_in_meeting);
        } else {
            zmWaitJoinInfo.setWaitingMessageResId(R.string.zm_msg_waiting_for_scheduler);
        }
        // The scheduler panel is hidden for a waiting webinar, in SDK mode, or for a logged-in
        // user; otherwise WaitJoinInfo's default stays in place.
        if (isWebinarWaiting() || VideoBoxSdkHelper.isSDKMode() || defaultConfContext.isLoginUser()) {
            zmWaitJoinInfo.setShowPanelForScheduler(false);
        }
        return zmWaitJoinInfo;
    }

    /**
     * Takes one of three branches, then always refreshes the scene models. Example: in a non-E2E
     * conference in silent mode it moves to SILENT_VIEW. In an E2E conference at status 13 in
     * silent mode the first test fails, so control falls to the paired-room check and then the
     * normal branch.
     */
    public void handleCmdConfSilentModeChanged() {
        boolean isInSilentMode = AudioUtil.isInSilentMode();
        boolean isPairedRoom = AudioUtil.isDirectShareClient();

        IDefaultConfContext confContext = ConfMgr.getInstance().getDefaultConfContext();
        boolean isE2EConf = confContext != null && confContext.isE2EEncMeeting();

        int confStatus = ConfMgr.getInstance().getConfInst().getConfStatus();
        ZMLog.d(getTag(), "handleCmdConfSilentModeChanged: inSilentMode:" + isInSilentMode + ", isDirectShareClient:"
                + isPairedRoom + ", isE2EEncMeeting:" + isE2EConf + ", confStatus:" + confStatus);
        // With no owning view model it returns before publishing anything; only the log line above
        // has run.
        if (confViewModel == null) {
            return;
        }
        TopTitleConfModel titleModel = (TopTitleConfModel)confViewModel.getConfModel(TopTitleConfModel.class.getName());
        ZmMutableLiveData<ZmConfViewMode> liveData = getConfLiveData(ZmConfLiveDataType.SWITCH_CONF_VIEW_MODE);
        SceneSwitchConfModel sceneSwitchModel = (SceneSwitchConfModel)confViewModel.getConfModel(SceneSwitchConfModel.class.getName());
        // silent view applies to E2E meetings only once they are in conference (status 14 or 15)
        if ((isE2EConf && (confStatus == 14 || confStatus == 15) && isInSilentMode)
                || (!isE2EConf && isInSilentMode)) {
            if (titleModel != null) {
                titleModel.dismissTempTips();
            } else {
                ZmExceptionDumpUtils.throwNullPointException("handleCmdConfSilentModeChanged");
            }
            LeaveConfModel leaveConfVm = (LeaveConfModel)confViewModel.getConfModel(LeaveConfModel.class.getName());
            if (leaveConfVm != null) {
                leaveConfVm.showLeaveMeetingTip();
            } else {
                ZmExceptionDumpUtils.throwNullPointException("handleCmdConfSilentModeChanged");
            }

            if (sceneSwitchModel != null) {
                sceneSwitchModel.onSilentModeEntered();
            }
            viewMode = ZmConfViewMode.SILENT_VIEW;
            if (liveData != null) {
                liveData.setValue(viewMode);
            }

        } else if (isPairedRoom) {
            if (titleModel != null) {
                titleModel.dismissTempTips();
            }
            LeaveConfModel leaveConfVm = (LeaveConfModel)confViewModel.getConfModel(LeaveConfModel.class.getName());
            if (leaveConfVm != null) {
                leaveConfVm.showLeaveMeetingTip();
            } else {
                ZmExceptionDumpUtils.throwNullPointException("handleCmdConfSilentModeChanged");
            }
            viewMode = ZmConfViewMode.PRESENT_ROOM_LAYER;
            if (liveData != null) {
                liveData.setValue(viewMode);
            }

        } else if (!CarModeMgr.getInstance().isInCarMode()) {
            if (AudioFeatureGate.isAudioFeatureEnabled()) {
                viewMode = ZmConfViewMode.CONF_VIEW;
                if (liveData != null) {
                    liveData.setValue(viewMode);
                }
                ZmSceneConfModel sceneModel = (ZmSceneConfModel)confViewModel
                    .getConfModel(ZmSceneConfModel.class.getName());
                if (sceneModel != null) {
                    sceneModel.handleActiveUserChanged();
                } else {
                    ZmExceptionDumpUtils.throwNullPointException("handleCmdConfSilentModeChanged");
                }
            }
        }

        // Runs after whichever branch was taken, including when none changed the mode.
        ZmSceneConfModel sceneModel = (ZmSceneConfModel)confViewModel
                .getConfModel(ZmSceneConfModel.class.getName());
        if (sceneModel != null) {
            sceneModel.onConfSilentModeChanged();
        }
        if (sceneSwitchModel != null) {
            sceneSwitchModel.refreshScene();
        }
    }

    /**
     * The scene model's UI position info is reset before the auto-start check,
     * CONF_SESSION_READY_UI is published, and only then is ConfSceneModel told the session is
     * ready. A missing ZmSceneConfModel returns before anything is published.
     */
    public void handleConfSessionReady() {
        if (confViewModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("handleConfSessionReady");
            return;
        }
        ZmSceneConfModel sceneModel = (ZmSceneConfModel)confViewModel
                .getConfModel(ZmSceneConfModel.class.getName());
        if (sceneModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("handleConfSessionReady");
            return;
        }
        sceneModel.resetUiPosInfo();
        boolean autoStartVideo = sceneModel.isDriverModeStartable();
        ViewStateInfo viewStateInfo = new ViewStateInfo();
        // onAutoStartVideo both fills viewStateInfo (checked flag and tag) and returns the
        // visibility, so one object carries every result to the observers.
        viewStateInfo.setVisible(onAutoStartVideo(viewStateInfo, autoStartVideo));
        ZmMutableLiveData<ViewStateInfo> liveData = getConfLiveData(ZmConfLiveDataType.CONF_SESSION_READY_UI);
        if (liveData != null) {
            liveData.setValue(viewStateInfo);
        }

        ConfSceneModel confSceneModel = (ConfSceneModel)confViewModel
                .getConfModel(ConfSceneModel.class.getName());
        if (confSceneModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("handleConfSessionReady");
            return;
        }
        confSceneModel.onConfSessionReady();
    }

    /**
     * Returns true for the handled statuses 13, 14, 15, 16 and 23; status 23 is taken with no
     * action. Any other value returns false, so handleUICommand reports the command as not
     * handled.
     */
    private boolean onInConfStatusChanged(int status) {
        ZMLog.i(getTag(), "onInConfStatusChanged, status=%d", status);
        switch (status) {
            case 23:
                return true;
            case 13:
                onConfReady();
                return true;
            case 14: {
                IDefaultConfContext confContext = ConfMgr.getInstance().getDefaultConfContext();
                // At status 14 silent mode is announced only for an E2E meeting whose context
                // already reports silent mode.
                if (confContext != null && confContext.isE2EEncMeeting() && confContext.inSilentMode()) {
                    notifySilentMode(true);
                }

                return true;
            }
            case 15:
                // AudioUtil is initialized with the application before prepareConfSession runs its
                // session setup.
                AudioUtil.initialize(VideoBoxApplication.getNonNullInstance());
                prepareConfSession();
                return true;
            case 16:
                // Status 16 clears the paired room info when paired and hides the video scene; a
                // missing video scene model or owning view model only reports a dump.
                if (AudioUtil.isPairedWithRoom()) {
                    PTAppDelegation.getInstance().clearPairedZRInfo();
                }
                if (confViewModel != null) {
                    VideoSceneViewModel videoSceneModel = (VideoSceneViewModel)confViewModel
                        .getConfModel(VideoSceneViewModel.class.getName());
                    if (videoSceneModel != null) {
                        videoSceneModel.setSceneVisible(false);
                    } else {
                        ZmExceptionDumpUtils.throwNullPointException("onConfStatusChanged");
                    }
                } else {
                    ZmExceptionDumpUtils.throwNullPointException("onConfStatusChanged");
                }

                return true;
            default:
                return false;
        }
    }

    /**
     * The base class handles the command first. CONF_STATUS_CHANGED with non-Integer data is taken
     * (true) with no effect, while CONF_CMD_STATUS_CHANGED with non-CmdResult data falls through
     * to false.
     */
    @Override
    public <T> boolean handleUICommand(@NonNull ConfUICommand<T> cmd, @Nullable T data) {
        if (super.handleUICommand(cmd, data)) {
            return true;
        }
        ZmConfUICmdType cmdType = cmd.getCmdInfo().getCmdType();
        ZMLog.d(getTag(), "handleUICommand type=%s", cmdType.name());
        if (cmdType == ZmConfUICmdType.LAUNCH_CONF_PARAM_READY) {
            ZmMutableLiveData<Boolean> liveData = getConfLiveData(ZmConfLiveDataType.UPDATE_UI_STATUS);
            if (liveData != null) {
                liveData.setValue(false);
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.CONF_STATUS_CHANGED) {
            if (data instanceof Integer) {
                return onInConfStatusChanged((Integer)data);
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.LOGIN_RESULT_EVENT) {
            // A successful login hands off to the leave model's postSwitchCall with the URL action
            // and screen name. A failed login leaves with error code 23. Data that is not a
            // LoginResultEvent is taken without effect.
            if (data instanceof LoginResultEvent) {
                LoginResultEvent event = (LoginResultEvent)data;
                if (event.isSuccess()) {
                    if (confViewModel != null) {
                        LeaveConfModel leaveModel = (LeaveConfModel)confViewModel
                                .getConfModel(LeaveConfModel.class.getName());
                        if (leaveModel != null) {
                            leaveModel.postSwitchCall(event.getUrlAction(), event.getScreenName(), false);
                        } else {
                            ZmExceptionDumpUtils.throwNullPointException("LOGIN_RESULT_EVENT");
                        }
                    }
                } else {
                    ZMLog.i(getTag(), "onPtLoginResultEvent");
                    notifyLeaveWithError(new LeaveCallErrorInfo(23, false));
                }
            }
            return true;
        } else if (cmdType == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            if (data instanceof CmdResult) {
                return handleConfCmdStatusChanged((CmdResult)data);
            }
        }
        return false;
    }

    /**
     * Follows one of two strategies, chosen by AudioFeatureGate; every path sets a view mode
     * before returning.
     */
    @NonNull
    private ConfStatusInfo computeViewMode(@NonNull ZmConfViewMode oldViewMode) {
        ConfStatusInfo confStatusInfo = new ConfStatusInfo();

        // The feature path hides both connecting and rejoin. Priority: car mode gives
        // CALL_CONNECTING_VIEW, silent gives SILENT_VIEW, direct share gives PRESENT_ROOM_LAYER,
        // no current user keeps the old mode, and otherwise CONF_VIEW with the mute flags. Audio
        // muted keeps its default when the audio status object is missing.
        if (AudioFeatureGate.isAudioFeatureEnabled()) {
            confStatusInfo.setShowConnecting(false);
            confStatusInfo.setShowRejoin(false);
            if (CarModeMgr.getInstance().isInCarMode()) {
                confStatusInfo.setViewMode(ZmConfViewMode.CALL_CONNECTING_VIEW);
                return confStatusInfo;
            }
            if (AudioUtil.isInSilentMode()) {
                confStatusInfo.setViewMode(ZmConfViewMode.SILENT_VIEW);
                return confStatusInfo;
            } else if (AudioUtil.isDirectShareClient()) {
                confStatusInfo.setViewMode(ZmConfViewMode.PRESENT_ROOM_LAYER);
                return confStatusInfo;
            }
            CmmUser myself = CurrentUserProvider.getCurrentUser();
            if (myself == null) {
                confStatusInfo.setViewMode(oldViewMode);
                return confStatusInfo;
            }
            ConfAppProtos.CmmAudioStatus audioStatusObj = myself.getAudioStatusObj();
            if (audioStatusObj != null) {
                confStatusInfo.setAudioMuted(audioStatusObj.getIsMuted());
            }
            boolean isVideoMuted = !ConfDataHelper.getInstance().isMyVideoStarted();
            confStatusInfo.setVideoMuted(isVideoMuted);

            confStatusInfo.setViewMode(ZmConfViewMode.CONF_VIEW);
            return confStatusInfo;
        }
        // The other path shows connecting by default and checks silent mode before it needs any
        // conf context.
        confStatusInfo.setShowConnecting(true);
        if (AudioUtil.isInSilentMode()) {
            confStatusInfo.setViewMode(ZmConfViewMode.SILENT_VIEW);
            return confStatusInfo;
        }
        IDefaultConfContext defaultConfContext = ConfMgr.getInstance().getDefaultConfContext();
        IConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (defaultConfContext == null || confContext == null) {
            confStatusInfo.setViewMode(oldViewMode);
            return confStatusInfo;
        }


        boolean isDirectStart = defaultConfContext.isDirectStart();
        int launchReason = defaultConfContext.getLaunchReason();
        ZMLog.i(getTag(), "isDirectStart=%b, launchReason=%d", isDirectStart, launchReason);
        // Launch reasons 7 and 8 swap connecting for rejoin and set the webinar role-change title
        // and message. Reason 10 attaches an enabled reminder counted by getBOJoinReason, and
        // reason 11 a disabled one with count 0. None of these return; the view mode is still
        // chosen below.
        if (launchReason == 7) {
            confStatusInfo.setShowConnecting(false);
            confStatusInfo.setShowRejoin(true);
            confStatusInfo.setTitleResId(R.string.zm_webinar_msg_host_change_you_to_panelist);
            confStatusInfo.setMessageResId(R.string.zm_webinar_msg_connecting_as_panelist);
        } else if (launchReason == 8) {
            confStatusInfo.setShowConnecting(false);
            confStatusInfo.setShowRejoin(true);
            confStatusInfo.setTitleResId(R.string.zm_webinar_msg_host_change_you_to_attendee);
            confStatusInfo.setMessageResId(R.string.zm_webinar_msg_connecting_as_attendee);
        } else if (launchReason == 10) {
            ConfStatusInfo.ReminderInfo reminderInfo = new ConfStatusInfo.ReminderInfo();
            reminderInfo.setEnabled(true);
            reminderInfo.setCount(defaultConfContext.getBOJoinReason());
            confStatusInfo.setStatusInfo(reminderInfo);
        } else if (launchReason == 11) {
            ConfStatusInfo.ReminderInfo reminderInfo = new ConfStatusInfo.ReminderInfo();
            reminderInfo.setEnabled(false);
            reminderInfo.setCount(0);
            confStatusInfo.setStatusInfo(reminderInfo);
        }
        // When not a direct start and the reason is 2, 3 or 4: in call mode, statuses 3 to 5 for a
        // non-call give VERIFYING, 8 or 9 give WAITING_JOIN, and anything else gives CONF_VIEW.
        // Outside call mode it is always VERIFYING. Example: reason 3, call mode, status 9 gives
        // WAITING_JOIN_VIEW.
        if (!isDirectStart && (launchReason == 2
                || launchReason == 4
                || launchReason == 3)) {
            if (CarModeMgr.getInstance().isCallMode()) {
                int confStatus = ConfMgr.getInstance().getConfInst().getConfStatus();
                IDefaultConfContext confContext1 = ConfMgr.getInstance().getDefaultConfContext();
                if (confContext1 != null && !confContext1.isCall() && (confStatus == 3
                        || confStatus == 4
                        || confStatus == 5)) {
                    confStatusInfo.setViewMode(ZmConfViewMode.VERIFYING_MEETING_VIEW);
                } else if (confStatus == 8
                        || confStatus == 9) {
                    confStatusInfo.setViewMode(ZmConfViewMode.WAITING_JOIN_VIEW);
                } else {
                    confStatusInfo.setViewMode(ZmConfViewMode.CONF_VIEW);
                }
                return confStatusInfo;
            }
            confStatusInfo.setViewMode(ZmConfViewMode.VERIFYING_MEETING_VIEW);
            return confStatusInfo;
        }

        // Call mode for the remaining reasons: a call with reason 1 gives CALL_CONNECTING_VIEW and
        // hides connecting. Status 8 or 9 gives waiting. Reason 1 gives CONF_VIEW when the conf
        // number is 0 or less, else VERIFYING. Other reasons depend on isConfOrCallRunning.
        if (CarModeMgr.getInstance().isCallMode()) {
            int confStatus = ConfMgr.getInstance().getConfInst().getConfStatus();
            ZMLog.i(getTag(), "confStatus=%d", confStatus);

            IDefaultConfContext confContext1 = ConfMgr.getInstance().getDefaultConfContext();
            if (confContext1 != null && confContext1.isCall()
                    && launchReason == 1) {
                confStatusInfo.setViewMode(ZmConfViewMode.CALL_CONNECTING_VIEW);
                confStatusInfo.setShowConnecting(false);
            } else if (confStatus == 8
                    || confStatus == 9) {
                confStatusInfo.setViewMode(ZmConfViewMode.WAITING_JOIN_VIEW);
            } else if (launchReason == 1) {
                if (defaultConfContext.getConfNumber() <= 0) {
                    confStatusInfo.setViewMode(ZmConfViewMode.CONF_VIEW);
                } else {
                    confStatusInfo.setViewMode(ZmConfViewMode.VERIFYING_MEETING_VIEW);
                }
            } else {
                if (CarModeMgr.getInstance().isConfOrCallRunning()) {
                    confStatusInfo.setViewMode(ZmConfViewMode.CONF_VIEW);
                } else {
                    confStatusInfo.setViewMode(ZmConfViewMode.VERIFYING_MEETING_VIEW);
                }
            }
            return confStatusInfo;
        }
        // Outside call mode every remaining case falls back to VERIFYING_MEETING_VIEW.
        confStatusInfo.setViewMode(ZmConfViewMode.VERIFYING_MEETING_VIEW);
        return confStatusInfo;
    }

    public void setCallback(@Nullable PaddingInfo callback) {
        this.callback = callback;
    }

    /**
     * Maps a status to a way of leaving. 1 or 3 publish a normal leave on
     * FOREVER_LEAVE_WITH_NORMAL and send no error info. 7 gives code 1, 8 gives 50, and any other
     * value gives -1. Example: 8 publishes a LeaveCallErrorInfo with code 50 on
     * LEAVE_WITH_ERROR_CODE.
     */
    public void notifyLeaveWithError(int confStatus) {
        LeaveCallErrorInfo info = new LeaveCallErrorInfo();
        if (confStatus == 1 || confStatus == 3) {
            ZmMutableLiveData<Boolean> leaveLiveData = getLeaveLiveData(LeaveLiveDataType.FOREVER_LEAVE_WITH_NORMAL);
            if (leaveLiveData != null) {
                leaveLiveData.setValue(true);
                return;
            } else {
                ZmExceptionDumpUtils.throwNullPointException("handleOnPTAskToLeave");
                return;
            }
        } else if (confStatus == 7) {
            info.setErrorCode(1);
        } else if (confStatus == 8) {
            info.setErrorCode(50);
        } else {
            info.setErrorCode(-1);
        }
        notifyLeaveWithError(info);
    }

    /**
     * Returns true only when getCount(true) is below 2, car mode is off and the user is the
     * original host, and then either a one-on-one buddy screen name exists or the meeting is
     * instant with invites allowed and force false. The checked flag is set for the original host
     * even when the result is false.
     */
    private boolean onAutoStartVideo(@NonNull ViewStateInfo viewStateInfo, boolean force) {
        IDefaultConfContext confContext = ConfMgr.getInstance().getDefaultConfContext();
        if (confContext == null) {
            ZMLog.e(getTag(), "onAutoStartVideo: confContext is null");
            return false;
        }
        if (ConfUserListHelper.getUserList() == null) {
            ZMLog.e(getTag(), "onAutoStartVideo: userList is null");
            return false;
        }
        if (DeviceUtils.getCount(true) < 2 && !CarModeMgr.getInstance().isInCarMode()) {
            if (confContext.getOrginalHost()) {
                viewStateInfo.setChecked(true);
                String buddyFirstName = confContext.get1On1BuddyScreeName();
                boolean isInstantMeeting = confContext.isInstantMeeting();
                viewStateInfo.setTag(buddyFirstName);
                if (!ZmStringUtils.isEmptyOrNull(buddyFirstName)) {
                    return true;
                }
                boolean inviteDisabled = false;
                if (confViewModel != null) {
                    TopTitleConfModel topTitleModel
                            = (TopTitleConfModel)confViewModel.getConfModel(TopTitleConfModel.class.getName());
                    if (topTitleModel != null) {
                        inviteDisabled = topTitleModel.getConfParams().isInviteDisabled();
                    } else {
                        ZmExceptionDumpUtils.throwNullPointException("showConfReadyTips");
                    }
                }
                // The force value comes from isDriverModeStartable in handleConfSessionReady, so a
                // startable driver mode turns off this instant-meeting case.
                if (isInstantMeeting && !inviteDisabled && !force) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Any command other than 43 returns false, so handleUICommand reports it as not handled.
     */
    private boolean handleConfCmdStatusChanged(@NonNull CmdResult cmdResult) {
        ZMLog.i(getTag(), "onConfStatusChanged2, result=%s", cmdResult.toString());
        // command 43 reports a silent mode change
        if (cmdResult.getCmd() == 43) {
            // A result of 1 means entering silent mode; any other result sends only the general
            // change notice.
            notifySilentMode(cmdResult.getResult() == 1);
            return true;
        }
        return false;
    }

    /**
     * On entering silent mode it first publishes the share session state on
     * CONF_ENTER_SILENT_MODE. In both cases it then sets CONF_SILENT_MODE_CHANGED to true.
     */
    private void notifySilentMode(boolean silent) {
        if (silent) {
            ZmMutableLiveData<Boolean> liveData = getConfLiveData(ZmConfLiveDataType.CONF_ENTER_SILENT_MODE);
            if (liveData != null) {
                liveData.setValue(ShareMgr.getInstance().getShareSessionState());
            }
        }
        ZmMutableLiveData<Boolean> liveData = getConfLiveData(ZmConfLiveDataType.CONF_SILENT_MODE_CHANGED);
        if (liveData != null) {
            liveData.setValue(true);
        }
    }

    /**
     * Used by the int overload and by the login-failure path. It publishes the error info on
     * LEAVE_WITH_ERROR_CODE when that live data exists.
     */
    private void notifyLeaveWithError(@NonNull LeaveCallErrorInfo errorInfo) {
        ZmMutableLiveData<LeaveCallErrorInfo> liveData = getLeaveLiveData(LeaveLiveDataType.LEAVE_WITH_ERROR_CODE);
        if (liveData != null) {
            liveData.setValue(errorInfo);
        }
    }

}
