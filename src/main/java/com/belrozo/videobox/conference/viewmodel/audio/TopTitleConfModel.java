/*
 * Holds top-title and toolbar state for a conference screen and turns its decisions into live data
 * events for views to observe. Meeting parameters come from two directions. onCreated and
 * onConfReady read them from the conference context. handleUri parses them from a Uri and writes
 * them into the context at once when connected; otherwise it marks them pending so onConfReady
 * saves them instead of re-reading. Indicator and bottom-bar visibility are computed on demand
 * from sibling scene and share models, found through the shared view model. Backstage join/leave
 * results are forwarded to live data and produce toast tips.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.AudioFeatureGate;
import com.belrozo.videobox.CallStateHelper;
import com.belrozo.videobox.CmmUserHelper;
import com.belrozo.videobox.CurrentUserProvider;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.common.process.ToastTipInfo;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.meeting.ConfParams;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.model.SceneStateModel;
import com.belrozo.videobox.conference.model.ZmDialogFragmentType;
import com.belrozo.videobox.conference.model.data.AlertDialogData;
import com.belrozo.videobox.conference.model.data.BackstageJoinLeaveResult;
import com.belrozo.videobox.conference.model.data.BeginJoinOrLeaveInfo;
import com.belrozo.videobox.conference.model.data.ControlBarUIInfo;
import com.belrozo.videobox.conference.model.message.ConfUICommand;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.model.data.DialogData;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.helper.CameraLog;
import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.confstatus.CarModeMgr;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.sdk.ZmSdkRenderState;
import com.belrozo.videobox.util.ChatSessionUtil;
import com.belrozo.videobox.util.InviteLinkUtil;

import us.belrozo.mdm.MdmPolicy;
import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.androidlib.util.ParamsList;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.widget.ZMToast;
import us.zoom.videomeetings.R;

public class TopTitleConfModel extends ConfModel {
    /**
     * Meeting parameters filled by onCreated, onConfReady and handleUri. getConfParams returns
     * this same instance, so callers see later updates.
     */
    @NonNull
    private final ConfParams confParams = new ConfParams();
    /**
     * Holds the half-open flag and top bar height that the offset, display-height and foldable
     * checks read.
     */
    @NonNull
    private final ControlBarUIInfo confDataModel = new ControlBarUIInfo();
    /**
     * True after handleUri parsed a Uri while the conference was not connected. onConfReady
     * consumes it by saving these values into the context rather than parsing the context, which
     * would overwrite them.
     */
    private boolean paramsPending = false;
    /**
     * When true, shouldShowIndicator returns false at once. It is also passed as the hidden flag
     * to onToolbarVisibilityChanged when leaving half-open mode.
     */
    private boolean suppressIndicator = false;
    /** Set when the webinar practice session starts or stops while its tip shows. */
    private boolean practiceStatusChanged = false;
    /** Whether a status change keeps the toolbar as it is; cleared when the session is ready. */
    private boolean toolbarStateKept = false;
    /**
     * Only stored and returned through setControlLayoutHeight and getControlLayoutHeight.
     */
    private int controlLayoutHeight = 0;
    /**
     * Added into getTotalBottomOffset when not in half-open mode.
     */
    private int bottomOffset = 0;

    @Nullable
    private CharSequence title;

    public TopTitleConfModel(@NonNull ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    /**
     * Reads toolbar visibility from the scene model. Returns false when the view model or scene
     * model is missing. The value is passed into each ToastTipInfo built here.
     */
    private boolean isToolBarShown() {
        if (confViewModel != null) {
            ZmSceneConfModel sceneConfModel =
                    (ZmSceneConfModel) confViewModel.getConfModel(ZmSceneConfModel.class.getName());
            if (sceneConfModel != null) {
                return sceneConfModel.getSceneState().isToolbarShown();
            }
        }
        return false;
    }

    /**
     * True only while the share model exists and reports an active share session. It is false when
     * the view model or share model is absent.
     */
    private boolean isSceneSupported() {
        if (confViewModel == null) {
            return false;
        }
        ShareConfModel shareConfModel = (ShareConfModel) confViewModel.getConfModel(ShareConfModel.class.getName());
        if (shareConfModel != null) {
            return shareConfModel.isShareSessionActive();
        }
        return false;
    }

    /**
     * Uses postValue rather than setValue, so it can be called off the main thread. Observers get
     * the value on a later main-thread dispatch.
     */
    private void showToolbarOrRaiseHandTip() {
        ZmMutableLiveData<Boolean> event = getConfLiveData(ZmConfLiveDataType.ON_TOOLBAR_OR_RAISE_HAND_TIP_VISIBILITY);
        if (event == null) {
            return;
        }
        event.postValue(true);
    }

    @Override
    public <T> boolean handleUICommand(@NonNull ConfUICommand<T> cmd, @Nullable T param) {
        if (super.handleUICommand(cmd, param)) {
            return true;
        }
        ZmConfUICmdType type = cmd.getCmdInfo().getType();
        ZMLog.d(getTag(), "handleUICommand type=%s", type.name());
        // Each of the four cases returns true even when param is not the expected type, so a
        // mismatched payload is consumed without any event.
        switch (type) {
            case NEW_INCOMING_CALL_CANCELED:
                if (param instanceof Long) {
                    // The Long payload is forwarded unchanged to the dialog layer to hide the
                    // incoming-call dialog.
                    ZmMutableLiveData<Long> cancelDailEvent = getConfDialogEvent3(ZmConfDialogLiveDataType.HIDE_NEW_INCOMING_CALL_DIALOG);
                    if (cancelDailEvent != null) {
                        cancelDailEvent.setValue((Long) param);
                    }
                }
                return true;
            case ON_JOIN_LEAVE_BACKSTAGE_RESULT:
                if (param instanceof BackstageJoinLeaveResult) {
                    notifyJoinLeaveBackstageResult((BackstageJoinLeaveResult) param);
                }
                return true;
            case ON_BEGIN_JOIN_LEAVE_BACKSTAGE:
                if (param instanceof BeginJoinOrLeaveInfo) {
                    ZmMutableLiveData<BeginJoinOrLeaveInfo> beginJoiningLiveData = getUICmdLiveData(ZmConfUICmdType.ON_BEGIN_JOIN_LEAVE_BACKSTAGE);
                    // The value is set only when an observer is active, so a begin notification
                    // arriving with no active observer is dropped.
                    if(beginJoiningLiveData != null && beginJoiningLiveData.hasActiveObservers()) {
                        beginJoiningLiveData.setValue((BeginJoinOrLeaveInfo) param);
                    }
                }
                return true;
            case ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT:
                if (param instanceof BackstageJoinLeaveResult) {
                    ZmMutableLiveData<BackstageJoinLeaveResult> joinLeaveResultLiveData = getUICmdLiveData(ZmConfUICmdType.ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT);
                    if (joinLeaveResultLiveData != null) {
                        // Observers receive the result through a post. The tips are then handled
                        // directly by handleJoinLeaveBackstage, which acts only on successful
                        // results.
                        joinLeaveResultLiveData.postValue((BackstageJoinLeaveResult) param);
                    }
                    handleJoinLeaveBackstage((BackstageJoinLeaveResult) param);
                }
                return true;
        }
        return false;
    }

    @Override
    public void onCreated() {
        // The method returns early when the mainboard is not ready or the conference is not
        // connected. confParams then stays unparsed until onConfReady or handleUri fills it.
        if (!isMainboardReady()) {
            return;
        }
        IDefaultConfInst confInst = ConfMgr.getInstance().getConfInst();
        if (!confInst.isConfConnected()) {
            return;
        }
        IDefaultConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext != null) {
            ParamsList paramsList = confContext.getAppContextParams();
            confParams.parseFromParamsList(paramsList);
            // Parameters that turn off driving mode disable it in chat. The meeting-end message
            // flag is copied to the car mode manager either way.
            if (confParams.isMbNoDrivingMode()) {
                ChatSessionUtil.setDrivingModeEnabled(false);
            }
            CarModeMgr.getInstance().setMbNoMeetingEndMsg(confParams.isMbNoMeetingEndMsg());
        }
        if (confViewModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("onCreated");
            return;
        }
        ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) confViewModel.getConfModel(ZmSceneConfModel.class.getName());
        if (sceneConfModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("onCreated");
            return;
        }
        boolean shouldShowToolbar = true;
        // When driver mode can be started, no toolbar is forced and the unread check is skipped.
        if (sceneConfModel.isDriverModeStartable()) {
            return;
        }
        CmmUser myself = CurrentUserProvider.getMyself();
        if (myself != null) {
            ConfAppProtos.CmmAudioStatus audioStatus = myself.getAudioStatusObj();
            // 电话语音时显示toolbar
            if (audioStatus != null && 2L == audioStatus.getAudiotype()) {
                // Clearing the flag skips the unread-message check below, so SHOW_TOOLBAR fires at
                // most once in onCreated.
                shouldShowToolbar = false;
                showToolbar(true);
            }
        }
        if (shouldShowToolbar) {
            int[] indexes = confInst.getUnreadChatMessageIndexes();

            // Unread messages exist only for a non-null, non-empty array. For example, [4] shows
            // the toolbar, while null or [] leaves it as is.
            boolean isUnreadMessageExist = (indexes != null && indexes.length > 0);
            if (isUnreadMessageExist) {
                showToolbar(true);
            }
        }
    }

    // 从half-open mode切换至其他模式 或 从其他模式切换至half-open mode
    public void setInHalfOpen(boolean inHalfOpen) {
        // If the fold-status live data is missing, the method returns before updating
        // confDataModel, so the half-open flag keeps its previous value.
        ZmMutableLiveData<Boolean> event = getConfLiveData(ZmConfLiveDataType.ON_FOLD_STATUS_CHANGE);
        if (event == null) {
            return;
        }
        ZMLog.d(getTag(), "setInHalfOpen isInHalfOpen=" + inHalfOpen);
        event.postValue(inHalfOpen);
        confDataModel.setInHalfOpenMode(inHalfOpen);

        // Entering half-open mode forces the toolbar on. Leaving it during an active share session
        // sends false to SHOW_TOOLBAR. Otherwise visibility is re-announced with suppressIndicator
        // as the hidden flag.
        if (inHalfOpen) {
            showToolbar(true);
        } else if (isSceneSupported()) {
            showToolbar(false);
        } else {
            // 切出half-open mode之后，进行toolbar状态与raiseHand更新判断
            onToolbarVisibilityChanged(suppressIndicator);
        }
    }

    public void setBottomOffset(int bottomOffset) {
        this.bottomOffset = bottomOffset;
        // After storing the offset, the toolbar/raise-hand tip event is posted so observers can
        // re-read layout values.
        showToolbarOrRaiseHandTip();
    }

    /**
     * isMeetingDataReady returns the half-open flag. In half-open mode the result is
     * topBarHeight/3. Otherwise it is topBarHeight/3 + topBarHeight + bottomOffset, using integer
     * division. Example: height 90, offset 20 gives 30 in half-open mode and 30+90+20=140
     * otherwise. Height 100 gives 33 for the first term.
     */
    public int getTotalBottomOffset() {
        if (isMeetingDataReady()) {
            return confDataModel.getTopBarHeight()  / 3;
        }
        return (confDataModel.getTopBarHeight() / 3) +  confDataModel.getTopBarHeight() + bottomOffset;
    }

    public boolean isFoldableLayout() {
        return confDataModel.isInHalfOpenMode();
    }

    /** In half-open mode the meeting shows on the upper half of the display only. */
    public int getDisplayHeight() {
        int height = us.zoom.androidlib.utils.ZmUIUtils.getDisplayHeight(VideoBoxApplication.getNonNullInstance());
        // Integer halving drops the remainder. For example, 2001 becomes 1000.
        return isFoldableLayout() ? height / 2 : height;
    }

    public IDefaultConfContext getConfContext() {
        return ConfMgr.getConfContext();
    }

    @NonNull
    public ConfParams getConfParams() {
        return confParams;
    }

    @NonNull
    public ControlBarUIInfo getConfDataModel() {
        return confDataModel;
    }

    /**
     * 是否需要显示indicator
     */
    public boolean shouldShowIndicator() {
        // Checks run in order, each returning false: no view model, suppressed, no scene model,
        // tablet with the tablet indicator hidden, in a call without allowance, feature gate off,
        // car mode active, video companion mode. Only when all pass does the scene state decide.
        boolean isNeedShowBar = false;
        if (confViewModel == null) {
            return isNeedShowBar;
        }

        if (suppressIndicator) {
            return isNeedShowBar;
        }

        ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) confViewModel.getConfModel(ZmSceneConfModel.class.getName());
        if (sceneConfModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("isNeedShowIndicator sceneConfModel is null");
            return isNeedShowBar;
        }
        SceneStateModel sceneStateModel = sceneConfModel.getSceneState();
        boolean isTablet = ZmDeviceUtils.isTabletNew(VideoBoxApplication.getNonNullInstance());
        if (isTablet && sceneStateModel.isTabletIndicatorHidden()) {
            return isNeedShowBar;
        }

        // During a call, the indicator stays possible only if the scene state allows it or forces
        // it.
        if (CallStateHelper.isInCall() && !sceneStateModel.isIndicatorAllowedInCall() && !sceneStateModel.isIndicatorForcedInCall()) {
            return isNeedShowBar;
        }

        if (!AudioFeatureGate.isEnabled()) {
            return isNeedShowBar;
        }

        if (CarModeMgr.getInstance().isActive()) {
            return isNeedShowBar;
        }
        // Companion Mode
        IDefaultConfContext confContext = ConfMgr.getInstance().getConfContext();
        boolean isVideoCompanionMode = confContext != null && confContext.isInVideoCompanionMode();
        if (isVideoCompanionMode) {
            return isNeedShowBar;
        }

        if (confViewModel == null) {
            return isNeedShowBar;
        }
        // Final answer: shown only if the scene state neither disables nor blocks the indicator.
        isNeedShowBar = !sceneStateModel.isIndicatorDisabled() && !sceneStateModel.isIndicatorBlocked();
        return isNeedShowBar;
    }

    public boolean getSuppressIndicator() {
        return suppressIndicator;
    }

    public void onConfReady() {
        ZMLog.i(getTag(), "onConfReady");
        // Nothing happens in car mode or when AudioUtil reports this step is skipped. Pending Uri
        // values then stay pending.
        if (CarModeMgr.getInstance().isActive()) {
            return;
        }
        if (AudioUtil.isConfReadySkipped()) {
            return;
        }
        IDefaultConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext != null) {
            ParamsList paramsList = confContext.getAppContextParams();
            // Pending Uri values win: they are saved into the context params and written back,
            // clearing the flag. Without a pending flag, confParams is refreshed from the context.
            if (paramsPending) {
                paramsPending = false;
                confParams.saveParamList(paramsList);
                confContext.setAppContextParams(paramsList);
            } else {
                confParams.parseFromParamsList(paramsList);
            }
            CarModeMgr.getInstance().setMbNoMeetingEndMsg(confParams.isMbNoMeetingEndMsg());
        }
    }

    public void onClickParticipants() {
        ZmMutableLiveData<Boolean> event = getConfLiveData(ZmConfLiveDataType.SHOW_PLIST);
        if (event == null) {
            ZmExceptionDumpUtils.throwNullPointException("onClickParticipants");
            return;
        }
        event.setValue(true);
    }

    public void switchToolbar() {
        CameraLog.log("switchToolbar");

        ZmMutableLiveData<Boolean> event = getConfLiveData(ZmConfLiveDataType.SWITCH_TOOLBAR);
        if (event != null) {
            event.setValue(true);
        }
    }

    /**
     * The argument is passed through as the event value, so false also reaches SHOW_TOOLBAR
     * observers.
     */
    public void showToolbar(boolean forceShow) {
        ZmMutableLiveData<Boolean> event = getConfLiveData(ZmConfLiveDataType.SHOW_TOOLBAR);
        if (event != null) {
            event.setValue(forceShow);
        }
    }

    /** The toolbar's content is rebuilt from the current state (REFRESH_TOOLBAR). */
    public void refreshTitleBar() {
        ZmMutableLiveData<Boolean> event = getConfLiveData(ZmConfLiveDataType.REFRESH_TOOLBAR);
        if (event != null) {
            event.setValue(true);
        }
    }

    // Toolbar隐藏、显示的回调
    public void onToolbarVisibilityChanged(boolean isHidden) {
        // The event carries isHidden. Only a hidden toolbar also triggers the toolbar/raise-hand
        // tip post.
        ZmMutableLiveData<Boolean> event = getConfLiveData(ZmConfLiveDataType.ON_TOOLBAR_VISIBILITY);
        if (event == null) {
            ZmExceptionDumpUtils.throwNullPointException("onToolbarVisibilityChanged");
            return;
        }
        event.setValue(isHidden);
        if (isHidden) {
            showToolbarOrRaiseHandTip();
        }
    }

    public void setSuppressIndicator(boolean suppressIndicator) {
        this.suppressIndicator = suppressIndicator;
    }

    public void setPracticeStatusChanged(boolean practiceStatusChanged) {
        this.practiceStatusChanged = practiceStatusChanged;
    }

    public void setToolbarStateKept(boolean toolbarStateKept) {
        this.toolbarStateKept = toolbarStateKept;
    }

    // 隐藏temp banner
    public void dismissTempTips() {
        ZmMutableLiveData<Boolean> event =
                getConfLiveData(ZmConfLiveDataType.DISMISS_TEMP_TIPS);
        if (event != null) {
            event.setValue(true);
        }
    }

    /**
     * Builds the backstage toast. A view-only user gets nothing. On join, the panelist text is
     * replaced by the backstage text unless AudioUtil hides join tips. On leave, a host or co-host
     * gets nothing and others get the panelist text. The toast lasts 5000 ms.
     */
    private void showUserJoinOrLeaveBackstageTip(@NonNull BackstageJoinLeaveResult joinLeaveResult) {
        ZmMutableLiveData<ToastTipInfo> event = getConfDialogEvent3(ZmConfDialogLiveDataType.SHOW_TOAST_TIP);
        if (event == null) {
            return;
        }
        if (confViewModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("showUserJoinOrLeaveBackstageTip");
        }
        CmmUser user = CmmUserHelper.getUser(1);
        if (user != null && user.isViewOnlyUser()) {
            return;
        }

        // A missing user counts as neither host nor co-host, so a leave tip still shows for them.
        boolean isHostOrCoHost = user != null && user.isHostCoHost();
        String tip = VideoBoxApplication.getNonNullInstance().getString(R.string.zm_gr_practice_mode_webinar_panelist);
        boolean isJoin = joinLeaveResult.isJoin();
        if (isJoin) {
            if (AudioUtil.isBackstageJoinTipHidden()) {
                return;
            }
            tip = VideoBoxApplication.getNonNullInstance().getString(R.string.zm_gr_practice_mode_backstage_panelist);
        } else {
            if (isHostOrCoHost) {
                return;
            }
        }
        event.postValue(new ToastTipInfo(tip,
                5000L, isToolBarShown()));
    }

    public void setControlLayoutHeight(int height) {
        ZMLog.d(getTag(), "setControlLayoutHeight: height " + height);
        this.controlLayoutHeight = height;
    }

    public int getControlLayoutHeight() {
        return controlLayoutHeight;
    }

    /**
     * The base condition needs bottom bar parameters enabled, the feature gate on, the toolbar
     * hidden, the bar not blocked, and no active share session. When SDK rendering is active or
     * MDM policy forces the bar, the base alone decides. Otherwise the indicator must also be
     * shown. Example: base true, neither forcing source, indicator false gives false.
     */
    public boolean shouldShowBottomBar(final boolean shouldShowIndicator) {
        boolean isToolbarShown = false;
        if (confViewModel != null) {
            ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) confViewModel.getConfModel(ZmSceneConfModel.class.getName());
            if (sceneConfModel != null) {
                isToolbarShown = sceneConfModel.getSceneState().isToolbarShown();
            } else {
                ZmExceptionDumpUtils.throwNullPointException("getToolBarShowStatus");
            }
        }
        boolean shouldShowBottomBar = !confParams.isBottomBarDisabled() && AudioFeatureGate.isEnabled() && !isToolbarShown && !AudioUtil.isBottomBarBlocked() && !isSceneSupported();
        if (shouldShowBottomBar && (ZmSdkRenderState.isActive() || MdmPolicy.isBottomBarForced())) {
            shouldShowBottomBar = true;
        } else {
            shouldShowBottomBar = shouldShowBottomBar && shouldShowIndicator;
        }

        return shouldShowBottomBar;
    }


    public void handleUri(@NonNull Uri uri) {
        // Uri values overwrite confParams, and the driving-mode and meeting-end settings are
        // applied right away.
        confParams.parseFromUri(uri);
        if (confParams.isMbNoDrivingMode()) {
            ChatSessionUtil.setDrivingModeEnabled(false);
        }
        CarModeMgr.getInstance().setMbNoMeetingEndMsg(confParams.isMbNoMeetingEndMsg());

        // When connected with a context, the values are saved into the context immediately and
        // pending is cleared. When connected but the context is null, pending is left unchanged.
        // When not connected, pending is set so onConfReady saves them.
        boolean isConfReady = ConfMgr.getInstance().getConfInst().isConfConnected();
        if (isConfReady) {
            IDefaultConfContext confContext = ConfMgr.getInstance().getConfContext();
            if (confContext != null) {
                ParamsList paramList = confContext.getAppContextParams();
                confParams.saveParamList(paramList);

                confContext.setAppContextParams(paramList);
                paramsPending = false;
            }
        } else {
            paramsPending = true;
        }
    }

    private void handleJoinLeaveBackstage(@NonNull BackstageJoinLeaveResult joinLeaveResult) {
        // Failed results produce no tips at all.
        if (!joinLeaveResult.isSuccess()) {
            return;
        }
        showUserJoinOrLeaveBackstageTip(joinLeaveResult);
        boolean isJoin = joinLeaveResult.isJoin();
        if (!isJoin) {
            // Only on leave, after the general tip, a second toast may follow. Its text depends on
            // whether all attendees have left.
            boolean isSelfLeave = AudioUtil.isBackstageLeaveTipNeeded();
            if (isSelfLeave) {
                ZmMutableLiveData<ToastTipInfo> event = getConfDialogEvent3(ZmConfDialogLiveDataType.SHOW_TOAST_TIP);
                if (event == null) {
                    return;
                }
                String tip;
                if (AudioUtil.isAllAttendeesLeft()) {
                    tip =  VideoBoxApplication.getNonNullInstance().getString(R.string.zm_gr_all_attendees_have_left_267913);
                } else {
                    tip = VideoBoxApplication.getNonNullInstance().getString(R.string.zm_gr_host_end_webinar_for_attendees_267913);
                }
                event.setValue(new ToastTipInfo(tip, 5000L, isToolBarShown()));
            }
        }
    }

    public void hideToolbarDelayed(long delayMill) {
        hideToolbarDelayed(delayMill, false);
    }

    /**
     * With hasActiveObservers false the delay is always set. With true it is set only when the
     * event has active observers. The one-argument overload always sets it.
     */
    public void hideToolbarDelayed(long delayMill, boolean hasActiveObservers) {
        ZmMutableLiveData<Long> event = getConfLiveData(ZmConfLiveDataType.HIDE_TOOLBAR_DELAYED);
        if (event == null) {
            return;
        }
        if (!hasActiveObservers || event.hasActiveObservers()) {
            event.setValue(delayMill);
        }
    }

    public void showCopyInviteLinkTip(boolean isMeetingOngoing) {
        if (!InviteLinkUtil.canShowCopyInviteLinkTip(VideoBoxApplication.getNonNullInstance())) {
            return;
        }
        String tip = VideoBoxApplication.getNonNullInstance().getString(R.string.zm_lbl_turn_on_auto_copy_invite_link_topic_155922);
        // During an ongoing meeting the tip is shown as a toast directly. Otherwise dialog
        // observers are asked to copy the link and show their own tip.
        if (isMeetingOngoing) {
            ZMToast.show(VideoBoxApplication.getNonNullInstance(), tip, Toast.LENGTH_LONG);
            return;
        }

        ZmMutableLiveData<Boolean> event = getConfDialogEvent3(ZmConfDialogLiveDataType.COPY_INVITE_LINK_AND_SHOW_CUSTOM_TIP);
        if (event == null) {
            return;
        }
        event.setValue(true);
    }

    public void setTitle(@Nullable CharSequence title) {
        this.title = title;
    }

    @Nullable
    public CharSequence getTitle() {
        return title;
    }

    /**
     * Returns the same half-open flag as isFoldableLayout, which selects the short branch in
     * getTotalBottomOffset.
     */
    public boolean isMeetingDataReady() {
        return confDataModel.isInHalfOpenMode();
    }

    public void showDialogFragment(@NonNull ZmDialogFragmentType dialogFragmentType) {
        // Wraps the type in a DialogData with a null second argument and sends it through the same
        // SHOW_DIALOG_FRAGMENT event.
        showDialogFragment(new DialogData(dialogFragmentType, null));
    }

    public void showDialogFragment(@NonNull DialogData dialogData) {
        ZmMutableLiveData<DialogData> event = getConfDialogEvent3(ZmConfDialogLiveDataType.SHOW_DIALOG_FRAGMENT);
        if (event == null) {
            ZmExceptionDumpUtils.throwNullPointException("showDialogFragment dialogFragmentTypeInfo=" + dialogData.toString());
            return;
        }
        event.setValue(dialogData);
    }

    public void showAlertDialog(@NonNull AlertDialogData alertDialogData) {
        ZmMutableLiveData<AlertDialogData> event = getConfDialogEvent3(ZmConfDialogLiveDataType.SHOW_ALERT_DIALOG);
        if (event == null) {
            ZmExceptionDumpUtils.throwNullPointException("showALertDialog alertDialogData=" + alertDialogData);
            return;
        }
        event.setValue(alertDialogData);
    }

    public void notifyJoinLeaveBackstageResult(@NonNull BackstageJoinLeaveResult result) {
        // Forwards the result to observers of ON_JOIN_LEAVE_BACKSTAGE_RESULT with setValue. This
        // is reached from handleUICommand without a success check.
        ZmMutableLiveData<BackstageJoinLeaveResult> lifecycleLiveData = getUICmdLiveData(ZmConfUICmdType.ON_JOIN_LEAVE_BACKSTAGE_RESULT);
        if (lifecycleLiveData != null) {
            lifecycleLiveData.setValue(result);
        }
    }

    @Override
    @NonNull
    public String getTag() {
        return "ZmTopTitleConfModel";
    }
}
