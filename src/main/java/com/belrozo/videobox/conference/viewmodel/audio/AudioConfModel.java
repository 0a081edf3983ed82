/*
 * Turns conference audio, recording and user-status events into LiveData updates for UI observers,
 * and offers actions such as muting, toggling audio and showing the audio-option dialogs. Events
 * come in through handleUICommand, onUsersStatusChanged and onUserStatusChanged. Each event goes
 * to the superclass first and is handled here only when the superclass returns false. Numeric
 * commands go through handleAudioCommand. Most paths read global state from ConfMgr, AudioUtil and
 * RecordMgrHolder, then publish to LiveData looked up by type or numeric key, and skip the publish
 * when that LiveData is missing. One Handler owns the delayed stopAudio task, and onCleared drops
 * anything still pending.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.CallStateHelper;
import com.belrozo.videobox.CurrentUserProvider;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserList;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.meeting.actionsheet.RecordMgrHolder;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.message.ConfUICommand;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.ZmConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.model.data.AudioConnectInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.RecordStatusInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.StartRecordInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypesInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.confstatus.ConfAudioManager;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conf.status.inst.ConfStatus;
import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.helper.AudioMuteHelper;
import com.belrozo.videobox.ptapp.MeetingInfoProtos;
import com.belrozo.annotate.AnnotateHelper;

import java.util.List;

import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;

public class AudioConfModel extends ConfModel {

    /**
     * Created with the constructing thread's Looper; the only thing posted to it is stopAudioTask,
     * scheduled by checkAudioSessionStatus.
     */
    @NonNull
    private Handler handler = new Handler();
    /**
     * Kept as one field so the same Runnable instance can be removed and posted again.
     * removeCallbacks matches by identity, so a new lambda on each call would leave earlier posts
     * queued.
     */
    @NonNull
    private Runnable stopAudioTask = () -> AudioUtil.stopAudio(0);
    /**
     * 是否是驾驶模式
     */
    private boolean isDrivingMode() {
        // The app context parameter wins. A value of 1 forces driving mode, any other explicit
        // value turns it off, and only -1 (also what getInt returns when the key is absent) falls
        // back to AudioUtil. Example: drivingMode 0 returns false even if AudioUtil reports drive
        // mode enabled.
        IDefaultConfContext confContext =  ConfMgr.getInstance().getDefaultConfContext();
        // With no conference context, driving mode counts as off.
        if (confContext == null) {
            return false;
        }
        int drivingMode = confContext.getAppContextParams().getInt("drivingMode", -1);
        return drivingMode == 1 || (drivingMode == -1 && AudioUtil.isDriveModeEnabled());
    }

    public AudioConfModel(@NonNull ZmBaseConfViewModel confViewModel) {
        super(confViewModel);
    }

    private void hideRecordStatusView() {
        // Used by the recording flow when the meeting is not recording, no recorder name is found,
        // or a prompt is already pending, so an old status view does not stay on screen.
        ZmMutableLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.CENTER_HIDE_RECORD_STATUS_VIEW);
        if (liveData != null) {
            liveData.setValue(true);
        }
    }

    /**
     * 录制状态
     */
    private void sinkConfRecordStatus() {
        // Instance LiveData under the same number 85 that handleConfStatusChanged routes here; the
        // cast assumes it carries a Boolean.
        ZmMutableLiveData<Boolean> liveData = (ZmMutableLiveData<Boolean>) getInstLiveData(85);
        if (liveData == null) {
            return;
        }
        // Observers of 85 are always signalled, before any of the checks below; the remaining
        // steps only decide whether to start the recording prompt.
        liveData.postValue(true);

        // With no active observers nothing would show the prompt, so the pending-record flag is
        // left untouched.
        if (!liveData.hasActiveObservers()) {
            return;
        }

        // The blocked-scene check applies only to the main conference view model; other view
        // models go straight to the silent-mode check.
        if (confViewModel instanceof ZmConfMainViewModel) {
            ZmConfSceneControllerModel sceneModel = (ZmConfSceneControllerModel)
                    ((ZmConfMainViewModel) confViewModel).getConfModel(ZmConfSceneControllerModel.class.getName());
            if (sceneModel == null) {
                // A missing scene model is reported through the exception dump helper, and the
                // update then stops.
                ZmExceptionDumpUtils.throwNullPointException("sinkConfRecordStatus");
                return;
            } else {
                // While the scene is blocked, no recording prompt is started and the status view
                // is left as it is.
                if (sceneModel.getSceneState().isBlocked()) {
                    return;
                }
            }
        }

        if (AudioUtil.isInSilentMode()) {
            return;
        }

        RecordMgr recordMgr = RecordMgrHolder.getRecordMgr();
        if (recordMgr == null) {
            return;
        }
        // If the meeting is no longer being recorded, the status view is cleared instead of
        // prompting.
        if (!recordMgr.theMeetingisBeingRecording()) {
            hideRecordStatusView();
            return;
        }

        startRecordingInfo();
    }

    private void startRecordingInfo() {
        // Only the first user in list order whose isRecording is true counts. If that user's
        // screen name is empty, the view is hidden even when a later user is also recording.
        CmmUserList userList = ConfMgr.getInstance().getCurrentConfInst().getUserList();
        if (userList == null) {
            hideRecordStatusView();
            return;
        }
        String strName = null;
        CmmUser tmpUser = null;

        for (int i = 0; i < userList.getUserCount(); i++) {
            tmpUser = userList.getUserAt(i);
            if (tmpUser != null && tmpUser.isRecording()) {
                strName = tmpUser.getScreenName();
                break;
            }
        }

        if (ZmStringUtils.isEmptyOrNull(strName)) {
            hideRecordStatusView();
            return;
        }

        // The pending-record flag in ConfAudioManager is shared state. Once it is set below, later
        // calls hide the view instead of showing a second prompt, until the flag is reset.
        if (ConfAudioManager.getInstance().isPendingRecord()) {
            hideRecordStatusView();
            return;
        }
        ConfAudioManager.getInstance().setPendingRecord(true);


        StartRecordInfo info = new StartRecordInfo();
        info.setUserName(strName);
        // The prompt is marked hidden only when a phone call is active and the record prompt
        // setting is off; in every other case show is true.
        if (CallStateHelper.isCallStateActive() && !AudioUtil.isRecordPromptEnabled()) {
            info.setShow(false);
        } else {
            info.setShow(true);
        }

        ZmMutableLiveData<StartRecordInfo> liveData = getLiveData(ZmConfLiveDataType.CENTER_STARTING_RECORD);
        if (liveData != null) {
            liveData.setValue(info);
        }
    }


    @Override
    public <T> boolean handleUICommand(@NonNull ConfUICommand<T> cmd, @Nullable T data) {
        // If the superclass consumes the command, none of the branches below run.
        if (super.handleUICommand(cmd, data)) {
            return true;
        }
        ZMLog.d(getTag(), "handleUICommand type=%s", cmd.toString());
        ZmConfUICmdType type = cmd.getCommandInfo().getCmdType();
        int value = cmd.getCommandInfo().getCmdValue();
        // A status change whose data is not a CmdResult falls through to return false. The other
        // branches return true even when their data has the wrong type.
        if (type == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
            if (data instanceof CmdResult) {
                return handleConfStatusChanged((CmdResult) data);
            }
        } else if (type == ZmConfUICmdType.MY_VIEW_ONLY_TALK_CHANGED) {
            if (data instanceof Integer) {
                ZmMutableLiveData<Integer> liveData = getUICmdLiveData(ZmConfUICmdType.MY_VIEW_ONLY_TALK_CHANGED);
                if (liveData != null) {
                    liveData.postValue((Integer) data);
                }
            }
            return true;
        } else if (type == ZmConfUICmdType.MY_AUDIO_SOURCE_TYPE_CHANGED) {
            if (data instanceof Integer) {
                ZmMutableLiveData<Boolean> liveData = getUICmdLiveData(ZmConfUICmdType.MY_AUDIO_SOURCE_TYPE_CHANGED);
                // Only a change flag is sent; the new source type carried in data is not
                // forwarded.
                if (liveData != null && liveData.hasActiveObservers()) {
                    liveData.setValue(true);
                }
            }
            return true;
        } else if (type == ZmConfUICmdType.ACTION_PREEMPTION_AUDIO) {
            if (data instanceof Integer) {
                // 音频抢占
                int audioStatus = (Integer) data;
                // Audio status 2 is consumed without notifying anyone; any other integer sets the
                // preemption LiveData.
                if (audioStatus == 2) {
                    return true;
                }
                ZmMutableLiveData<Boolean> liveData = getUICmdLiveData(ZmConfUICmdType.ACTION_PREEMPTION_AUDIO);
                if (liveData != null) {
                    liveData.setValue(true);
                }
            }
            return true;
        } else if (type == ZmConfUICmdType.MY_AUDIO_STATUS_CHANGED) {
            if (data instanceof Integer) {
                onMyAudioStatusChanged((Integer) data);
            }
            return true;
        } else if (type == ZmConfUICmdType.MY_AUDIO_TYPE_CHANGED) {
            // The instance type comes from the command's own value, not from data.
            onMyAudioTypeChanged(value);
            return true;
        }

        return false;
    }

    /**
     * Publishes the current user's audio type, then asks LiveTranscriptModel to refresh
     * interpretation. Silent mode, a missing user or status, or a mismatched instance type stops
     * it before either step.
     */
    private void onMyAudioTypeChanged(int confInstType) {
        ZMLog.d(getTag(), "onMyAudioTypeChanged start");
        if (AudioUtil.isInSilentMode()) {
            return;
        }
        CmmUser myself = CurrentUserProvider.getMyself();
        if (myself == null) {
            return;
        }
        ConfAppProtos.CmmAudioStatus audioStatus = myself.getAudioStatusObj();
        if (audioStatus == null) {
            return;
        }
        // Events from another conference instance are logged and dropped. Example: confInstType 1
        // while the current type is 2 returns here, before any LiveData update or transcript
        // refresh.
        if (confInstType != AnnotateHelper.getCurrentConfInstType()) {
            ZMLog.d(getTag(), "onMyAudioTypeChanged confInstType = " + confInstType + ", current confInstType = " + ConfMgr.getInstance().getActiveConfInst().getConfinstType());
            return;
        }
        long audioType = audioStatus.getAudiotype();
        ZmMutableLiveData<Long> liveData = getUICmdLiveData(ZmConfUICmdType.MY_AUDIO_TYPE_CHANGED);
        // The publish is skipped when nobody observes, but the transcript refresh below still
        // runs.
        if (liveData != null && liveData.hasActiveObservers()) {
            liveData.setValue(audioType);
        }

        if (confViewModel != null) {
            LiveTranscriptModel model = (LiveTranscriptModel) confViewModel.getConfModel(LiveTranscriptModel.class.getName());
            if (model != null) {
                model.refreshInterpretation();
            } else {
                ZmExceptionDumpUtils.throwNullPointException("onMyAudioTypeChanged");
            }
        }
    }

    private void onMyAudioStatusChanged(int audioStatus) {
        // Two LiveData fire in order: first a plain flag for the front status view, only when it
        // is observed, then the raw status integer, which is set even without observers.
        ZmMutableLiveData<Boolean> inFrontMyAudioStatusLiveData = getLiveData(ZmConfLiveDataType.IN_FORNT_MY_AUDIO_STATUS_CHANGED);
        if (inFrontMyAudioStatusLiveData != null && inFrontMyAudioStatusLiveData.hasActiveObservers()) {
            inFrontMyAudioStatusLiveData.setValue(true);
        }

        ZmMutableLiveData<Integer> liveData = getUICmdLiveData(ZmConfUICmdType.MY_AUDIO_STATUS_CHANGED);
        if (liveData != null) {
            liveData.setValue(audioStatus);
        }
    }

    @Override
    public boolean onUsersStatusChanged(int confInstType, boolean isLargeGroup, int userEvent, @NonNull List<Long> userIds) {
        // Only events the superclass did not handle reach the numeric cases below.
        if (super.onUsersStatusChanged(confInstType, isLargeGroup, userEvent, userIds)) {
            return true;
        }

        ZMLog.d(getTag(), "onUsersStatusChanged instType=%d isLargeGroup=%b userCmd=%d userIds size=%d", confInstType, isLargeGroup, userEvent, userIds.size());
        // Events 13 and 23 forward the instance type and user ids to the meeting LiveData with the
        // same key. Event 23 is dropped in silent mode and returns false, so it counts as
        // unhandled.
        if (userEvent == 13) {
            ZmMutableLiveData<UserInstTypesInfo> liveData = (ZmMutableLiveData<UserInstTypesInfo>) getMeetingLiveData(13);
            if (liveData != null && liveData.hasActiveObservers()) {
                liveData.setValue(new UserInstTypesInfo(confInstType, userIds));
            }
            return true;
        }

        if (userEvent == 23) {
            if (AudioUtil.isInSilentMode()) {
                return false;
            }

            ZmMutableLiveData<UserInstTypesInfo> liveData = (ZmMutableLiveData<UserInstTypesInfo>) getMeetingLiveData(23);
            if (liveData != null && liveData.hasActiveObservers()) {
                liveData.setValue(new UserInstTypesInfo(confInstType, userIds));
            }
            return true;
        }
        // Events 10 and 82 both go through sinkUserAudioStatus, which publishes to meeting
        // LiveData 10 in either case.
        if (userEvent == 10 || userEvent == 82) {
            sinkUserAudioStatus(new UserInstTypesInfo(confInstType, userIds));
            return true;
        }
        return false;
    }

    @Override
    public boolean onUserStatusChanged(int confInstType, int state, long userId, int userAction) {
        if (super.onUserStatusChanged(confInstType, state, userId, userAction)){
            return true;
        }
        ZMLog.d(getTag(), "onUserStatusChanged instType=%d cmd=%d userId=%d userAction=%d", confInstType, state, userId, userAction);
        // State 57 hides the record status view before publishing the user; the method then
        // returns false either way.
        if (state == 57) {
            hideRecordStatusView();
            ZmMutableLiveData<UserInstTypeInfo> liveData = (ZmMutableLiveData<UserInstTypeInfo>) getMeetingLiveData(57);
            if (liveData != null) {
                liveData.setValue(new UserInstTypeInfo(confInstType, userId));
            }
        }
        return false;
    }

    /**
     * Looks up the user the scene controller currently tracks and publishes that user's audio
     * connect status and screen name. A missing view model, scene model, info or user ends the
     * check without publishing.
     */
    public void checkAudioConnectStatus() {
        ZMLog.d(getTag(), "checkAudioConnectStatus start");
        if (confViewModel == null) {
            return;
        }
        ZmConfSceneControllerModel sceneModel = (ZmConfSceneControllerModel) confViewModel.getConfModel(ZmConfSceneControllerModel.class.getName());
        if (sceneModel == null) {
            return;
        }

        UserInstTypeInfo info = sceneModel.getUserInstTypeInfo();
        ZMLog.d(getTag(), "checkAudioConnectStatus start instTypeInfo=" + info);
        if (info == null) {
            return;
        }
        // AudioUtil can skip the check for this instance type and user before any user lookup
        // happens.
        if (AudioUtil.shouldSkipAudioCheck(info.getInstType(), info.getUserId())) {
            return;
        }

        CmmUser user = ConfMgr.getInstance().getConfInstByType(info.getInstType()).getUserById(info.getUserId());
        ZMLog.d(getTag(), "checkAudioConnectStatus start user=" + user);
        if (user == null) {
            return;
        }

        int statusConnect = user.getAudioConnectStatus();
        ZMLog.d(getTag(), user.getScreenName() + ": checkAudioConnectStatus, type = " + statusConnect);
        ZmMutableLiveData<AudioConnectInfo> liveData = getLiveData(ZmConfLiveDataType.SHOW_AUDIO_CONNECT_STATUS);
        if (liveData != null) {
            liveData.setValue(new AudioConnectInfo(statusConnect, ZmStringUtils.safeString(user.getScreenName())));
        }
    }

    public void requestUnmuteCheck() {
        // Only sets the flag; no audio state is changed here.
        ZmMutableLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.CHECK_PERMISSION_AND_DO_UNMUTE_BY_REQUEST);
        if (liveData != null) {
            liveData.setValue(true);
        }
    }

    public void checkAudioSessionStatus() {
        // For audio type 2, audio options are shown unless a phone call is active, then
        // stopAudio(0) is scheduled 200 ms later. Any other type stops audio at once. With no
        // audio status, nothing happens.
        ConfAppProtos.CmmAudioStatus audioStatusObj = AudioUtil.getMyAudioStatus(0);
        if (audioStatusObj != null) {
            if (audioStatusObj.getAudiotype() == 2L) {
                if (!CallStateHelper.isCallStateActive()) {
                    showAudioOptions();
                }
                // Removing before posting keeps at most one stop pending. Repeated calls within
                // 200 ms push the stop later instead of stacking several.
                handler.removeCallbacks(stopAudioTask);
                handler.postDelayed(stopAudioTask, 200);
            } else {
                AudioUtil.stopAudio(0);
            }
        }
    }

    @Nullable
    public RecordStatusInfo getRecordingStatus() {
        RecordMgr recordMgr = RecordMgrHolder.getRecordMgr();
        if (recordMgr == null) {
            return null;
        }
        IDefaultConfStatus confStatus = ConfMgr.getInstance().getDefaultConfStatus();
        if (confStatus == null) {
            return null;
        }
        IDefaultConfContext context = ConfMgr.getInstance().getDefaultConfContext();
        if (context == null) {
            return null;
        }

        RecordStatusInfo recordStatusInfo = new RecordStatusInfo(recordMgr.isRecordingInProgress(),
                recordMgr.theMeetingisBeingRecording(), confStatus.isCMRInConnecting(),
                recordMgr.isCMRPaused(), context.isHostOnlyCMREnabled());

        return recordStatusInfo;
    }

    /**
     * 语音音频选择界面
     */
    public void handleShowAudioSelectionDlg() {
        // All of the work depends on SHOW_SELF_TELEPHONE_INFO having active observers. Without
        // them neither dialog LiveData is touched, unlike showAudioOptions, which has no such
        // gate.
        ZMLog.i(getTag(), "handleCmdAudioShowAudioSelectionDlg");
        ZmMutableLiveData<MeetingInfoProtos.OtherTelephonyInfo> isSelfTelephonyUseLiveData = getDialogLiveData(ZmConfDialogLiveDataType.SHOW_SELF_TELEPHONE_INFO);
        if (isSelfTelephonyUseLiveData != null && isSelfTelephonyUseLiveData.hasActiveObservers()) {
            IDefaultConfContext confContext = ConfMgr.getInstance().getDefaultConfContext();
            if (confContext == null) {
                return;
            }
            MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();
            if (meetingItem == null) {
                return;
            }
            // With self telephony on, the other telephony info is published. Otherwise the no-info
            // dialog fires unless ConfDataHelper reports an auto-called or cancelled call.
            if (meetingItem.getIsSelfTelephonyOn()) {
                isSelfTelephonyUseLiveData.setValue(meetingItem.getOtherTeleConfInfo());
            } else {
                if (ConfDataHelper.getInstance().ismIsAutoCalledOrCanceledCall()) {
                    return;
                }
                boolean showEndButton = false;
                if (confViewModel != null) {
                    ZmConfSceneControllerModel sceneModel = (ZmConfSceneControllerModel) confViewModel.getConfModel(ZmConfSceneControllerModel.class.getName());
                    if (sceneModel != null) {
                        // showEndButton matches whether the scene is blocked; it stays false when
                        // there is no view model or no scene model.
                        showEndButton = sceneModel.getSceneState().isBlocked();
                    } else {
                        ZmExceptionDumpUtils.throwNullPointException("handleCmdAudioShowAudioSelectionDlg");
                    }
                }
                ZmMutableLiveData<Boolean> showNoSelfTelephoneInfoLiveData = getDialogLiveData(ZmConfDialogLiveDataType.SHOW_NO_SELF_TELEPHONE_INFO);
                if (showNoSelfTelephoneInfoLiveData != null) {
                    showNoSelfTelephoneInfoLiveData.setValue(showEndButton);
                }
            }
        }
    }

    /**
     * Makes the same choice as handleShowAudioSelectionDlg, but with no observer gate and no
     * auto-call check, so it publishes whenever the dialog LiveData exists.
     */
    public void showAudioOptions() {
        IDefaultConfContext confContext = ConfMgr.getInstance().getDefaultConfContext();
        if (confContext == null) {
            return;
        }
        MeetingInfoProtos.MeetingInfoProto meetingItem = confContext.getMeetingItem();
        if (meetingItem == null) {
            return;
        }
        if (meetingItem.getIsSelfTelephonyOn()) {
            ZmMutableLiveData<MeetingInfoProtos.OtherTelephonyInfo> otherTelephonyInfoLiveData = getDialogLiveData(ZmConfDialogLiveDataType.SHOW_SELF_TELEPHONE_INFO);
            if (otherTelephonyInfoLiveData != null) {
                otherTelephonyInfoLiveData.setValue(meetingItem.getOtherTeleConfInfo());
            }
        } else {
            ZmMutableLiveData<Boolean> showNoSelfTelephoneInfoLiveData = getDialogLiveData(ZmConfDialogLiveDataType.SHOW_NO_SELF_TELEPHONE_INFO);
            if (showNoSelfTelephoneInfoLiveData != null) {
                boolean showEndButton = false;
                if (confViewModel != null) {
                    ZmConfSceneControllerModel sceneModel = (ZmConfSceneControllerModel) confViewModel.getConfModel(ZmConfSceneControllerModel.class.getName());
                    if (sceneModel != null) {
                        showEndButton = sceneModel.getSceneState().isBlocked();
                    } else {
                        ZmExceptionDumpUtils.throwNullPointException("showAudioOptions");
                    }
                }
                showNoSelfTelephoneInfoLiveData.setValue(showEndButton);
            }
        }
    }

    public void showAudioSelectionDialog() {
        ZmMutableLiveData<Boolean> showAudioSelectionDlgLiveData = getLiveData(ZmConfLiveDataType.SHOW_AUDIO_SELECTION_DLG);
        if (showAudioSelectionDlgLiveData != null) {
            showAudioSelectionDlgLiveData.setValue(true);
        }
    }

    /**
     * Audio type 2 opens the audio options instead of toggling; otherwise the target mute state is
     * the opposite of the current one.
     */
    public void toggleAudioState() {
        ZMLog.i(getTag(), "toggleAudioState");
        ConfAppProtos.CmmAudioStatus audioStatusObj = AudioUtil.getMyAudioStatus(0);
        if (audioStatusObj != null) {
            if (audioStatusObj.getAudiotype() == 2L) {
                showAudioOptions();
            } else {
                // Holds the target state, not the current one. Example: currently unmuted
                // (getIsMuted false) gives true, so muteAudio(true) stops audio and
                // AudioMuteHelper records muted.
                boolean isMuted = !audioStatusObj.getIsMuted();
                muteAudio(isMuted);
                // 设置个人的mute状态
                AudioMuteHelper.setMuted(isMuted);
            }
        }
    }

    @Override
    public void onCleared() {
        // Drops the pending stopAudioTask before the superclass clears, so the delayed stop cannot
        // run once the model is gone.
        handler.removeCallbacksAndMessages(null);
        super.onCleared();
    }

    public boolean handleAudioCommand(int cmd) {
        // 1016 toggles audio, 1015 applies the mute-on-entry setting and 1021 checks the session;
        // any other code returns false so the caller can handle it.
        if (cmd == 1016) {
            toggleAudioState();
            return true;
        } else if (cmd == 1015) {
            AudioSessionMgr audioSessionMgr = ConfMgr.getInstance().getAudioSessionMgr();
            if (audioSessionMgr != null) {
                boolean fMuteOnEntryOn = audioSessionMgr.isMuteOnEntryOn();
                // Mute-on-entry on mutes. Off tries to unmute, which still passes through the
                // canUnmuteMyself check in muteAudio.
                muteAudio(fMuteOnEntryOn);
            }
            return true;
        } else if (cmd == 1021) {
            checkAudioSessionStatus();
            return true;
        }
        return false;
    }


    /**
     * enable true means mute, and audio is then stopped without any check. Unmuting starts audio
     * only when the session manager allows it; otherwise the cannot-unmute dialog is raised.
     */
    public void muteAudio(boolean enable) {
        AudioSessionMgr sessionMgr = ConfMgr.getInstance().getAudioSessionMgr();
        if (sessionMgr == null) {
            ZMLog.e(getTag(), "muteAudio: get audioMgr failed");
            return;
        }
        if (enable) {
            sessionMgr.stopAudio();
        } else {
            if (sessionMgr.canUnmuteMyself()) {
                sessionMgr.startAudio();
            } else {
                ZmMutableLiveData<Boolean> showCannotUnmuteDialogLiveData = getDialogLiveData(ZmConfDialogLiveDataType.SHOW_CANNOT_UNMUTE_DIALOG);
                if (showCannotUnmuteDialogLiveData != null) {
                    showCannotUnmuteDialogLiveData.setValue(true);
                }
            }
        }

        // Runs after both mute and unmute, including a refused unmute, and schedules the toolbar
        // to hide after 5000 ms.
        if (confViewModel != null) {
            TopTitleConfModel topTitleConfModel = (TopTitleConfModel) confViewModel.getConfModel(TopTitleConfModel.class.getName());
            if (topTitleConfModel != null) {
                topTitleConfModel.hideToolbarDelayed(5000L);
            } else {
                ZmExceptionDumpUtils.throwNullPointException("muteAudio");
            }
        }
    }

    /**
     * Acts only when the user in info is the current user, as judged by ConfStatus.isSameUser
     * across instance types, and that user is muted. It then shows the allow-talk dialog and
     * refreshes the toolbar.
     */
    public void handleAllowTalk(@NonNull UserInstTypeInfo info) {
        IConfInst confInst = ConfMgr.getInstance().getCurrentConfInst();
        int myInstType = confInst.getConfinstType();
        CmmUser myUser = confInst.getMyself();
        if (myUser == null) {
            return;
        }
        // The status lookup uses the target's instance type, not the current instance's type.
        ConfStatus confStatus = ConfMgr.getInstance().getConfStatus(info.getInstType());
        if (confStatus == null) {
            return;
        }
        if (confStatus.isSameUser(myInstType, myUser.getNodeId(), info.getInstType(), info.getUserId())) {
            ConfAppProtos.CmmAudioStatus audioStatus = myUser.getAudioStatusObj();
            if (audioStatus != null) {
                boolean isMuted = audioStatus.getIsMuted();
                if (isMuted) {
                    ZmMutableLiveData<Boolean> liveData = getDialogLiveData(ZmConfDialogLiveDataType.SHOW_CONF_ALLOW_TALK_DIALOG);
                    if (liveData != null) {
                        liveData.setValue(true);
                    }

                    ZmMutableLiveData<Boolean> refreshToolbar = getLiveData(ZmConfLiveDataType.REFRESH_TOOLBAR);
                    if (refreshToolbar != null) {
                        refreshToolbar.setValue(true);
                    }
                }
            }
        }
    }

    /**
     * 会议中用户音频状态变化
     */
    private void sinkUserAudioStatus(@NonNull UserInstTypesInfo info) {
        ZMLog.i(getTag(), "sinkUserAudioStatus");
        // AUDIO_STATUS_CHANGED gets a posted flag on every call; the instance type and user ids go
        // to meeting LiveData 10 only when it is observed.
        ZmMutableLiveData<Boolean> liveData = getLiveData(ZmConfLiveDataType.AUDIO_STATUS_CHANGED);
        if (liveData != null) {
            liveData.postValue(true);
        }

        ZmMutableLiveData<UserInstTypesInfo> audioStatusLiveData = (ZmMutableLiveData<UserInstTypesInfo>) getMeetingLiveData(10);
        if (audioStatusLiveData != null && audioStatusLiveData.hasActiveObservers()) {
            ZMLog.i(getTag(), "sinkUserAudioStatus CMD_AUDIO_STATUS");
            audioStatusLiveData.setValue(info);
        }
    }


    private boolean handleConfStatusChanged(@NonNull CmdResult result) {
        ZMLog.i(getTag(), "onConfStatusChanged2, result=%s", result.toString());
        int cmd = result.getCmd();
        // Returns true for the four handled commands and false for all others, which
        // handleUICommand passes back to its caller.
        if (cmd == 5) {
            AudioSessionMgr sessionMgr = ConfMgr.getInstance().getAudioSessionMgr();
            // Command 5 stops audio only in driving mode and only when a session manager exists.
            if (isDrivingMode() && sessionMgr != null) {
                sessionMgr.stopAudio();
            }
        } else if (cmd == 112) {
            ZmMutableLiveData liveData = getInstLiveData(112);
            if (liveData != null) {
                // The raw result is forwarded through untyped LiveData, so observers must know its
                // type.
                liveData.setValue(result.getResult());
            }
        } else if (cmd == 37) {
            int instType = result.getType();
            // Command 37 notifies only when the result's instance type matches the current one.
            if (instType == AnnotateHelper.getCurrentConfInstType()) {
                ZmMutableLiveData<Boolean> liveData = (ZmMutableLiveData<Boolean>) getInstLiveData(37);
                if (liveData != null) {
                    liveData.setValue(true);
                }
            }
        } else if (cmd == 85) {
            sinkConfRecordStatus();
        } else {
            return false;
        }
        return true;
    }


    @NonNull
    @Override
    public String getTag() {
        // Tag used by every log call in this class.
        return "ZmAudioConfModel";
    }
}
