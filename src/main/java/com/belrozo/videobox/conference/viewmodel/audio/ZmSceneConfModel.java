/*
 * Drives which conference scene is shown and keeps the page-position state behind it in step with
 * that scene. Scene requests are built as ZmSceneUIInfo values. switchToScene checks them with
 * sceneState and publishes them on the SWITCH_SCENCE live data. switchToMainPosition,
 * switchSceneAtPos and switchToSceneAndNotify apply a scene straight into sceneState, then notify
 * the registered SceneListeners and ON_SCENE_CHANGING. onSceneUIShowed confirms a shown scene and
 * fires ON_SCENE_CHANGED. Conference callbacks (commands, user changes, network, ready, resume)
 * feed into these paths. onConfReady relies on initHostState having stored the host's layout mode
 * in savedLayoutMode and userResolved before it compares layouts.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import android.graphics.Point;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.AudioFeatureGate;
import com.belrozo.videobox.CallStateHelper;
import com.belrozo.videobox.CurrentUserProvider;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgrHolder;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conf.helper.MeetingUIHelper;
import com.belrozo.videobox.confstatus.CarModeMgr;
import com.belrozo.videobox.conf.status.ConfUIListeners;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.common.process.ToastTipInfo;
import com.belrozo.videobox.conference.context.user.UserChangeInfo;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfInst;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.model.SceneStateModel;
import com.belrozo.videobox.conference.model.message.ConfUICommand;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.ConfSceneModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.SceneAudioModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.SceneController;
import com.belrozo.videobox.conference.viewmodel.model.scene.SceneListener;
import com.belrozo.videobox.conference.viewmodel.model.scene.VideoSceneViewModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmGallerySceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIPosInfo;
import com.belrozo.videobox.helper.AudioMuteHelper;
import com.belrozo.videobox.util.ChatSessionUtil;
import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.helper.CameraLog;
import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.utils.meeting.SilentModeUtils;
import com.belrozo.videobox.conference.helper.VideoUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.videomeetings.R;

/**
 * 场景展示逻辑控制
 */
public class ZmSceneConfModel extends ConfModel implements ConfUIListeners.ZmConfUIListener {
    /**
     * Receives notifySceneListeners callbacks after a scene is applied to sceneState, and is
     * emptied in onDestroyed. Being a HashSet, adding the same listener twice keeps one entry, and
     * callbacks arrive in no fixed order.
     */
    @NonNull
    private HashSet<SceneListener> sceneListeners = new HashSet<>();

    /**
     * Overwritten by refreshPageContentCount with a copy of the indicator index info taken before
     * the gallery page counts are recomputed. It therefore holds the pre-refresh values, starting
     * from an entry built with "normal".
     */
    @NonNull
    private ZmSceneUIPosInfo.IndexInfo posPolicy = new ZmSceneUIPosInfo.IndexInfo("normal");

    /**
     * One instance, shared by the indicator, main-page and gallery-page callbacks. getUiPosInfo
     * hands out this same object. Gallery-side changes are pushed into sceneState through
     * syncUiPosInfo.
     */
    @NonNull
    private final ZmSceneUIPosInfo uiPosInfo = new ZmSceneUIPosInfo();
    /**
     * 当前场景状态同步信息
     */
    @NonNull
    private SceneStateModel sceneState = new SceneStateModel();

    /**
     * Last reading stored by onNetworkStateChanged. The live data fires only when a reading
     * differs from this value, so repeated identical readings post nothing. Starting at false
     * means the first restricted reading posts true.
     */
    private boolean networkRestricted = false;

    /**
     * Attendee video layout mode captured by initHostState when the current user is host, with -1
     * meaning nothing is captured. handleAttendeeLayoutChange compares against it and then sets it
     * back to -1.
     */
    private int savedLayoutMode = -1;

    /**
     * Set to true once initHostState finds a current user. Until then, each onConfReady call
     * retries initHostState, and no shown path sets it back to false.
     */
    private boolean userResolved;

    public ZmSceneConfModel(@NonNull ZmBaseConfViewModel hostConfViewModel) {
        super(hostConfViewModel);
    }

    @Override
    public void onDestroyed() {
        // Parent teardown runs first. The scene state is then reset and every listener dropped, so
        // no listener registered before destruction receives later notifications from this model.
        super.onDestroyed();
        sceneState.resetState();
        sceneListeners.clear();
    }

    public void showPendingScene() {
        // Replays the target scene held in sceneState. With no target, it falls back through
        // switchToDefaultScene(false), which does not require the current scene to be a main
        // scene.
        ZmSceneUIInfo pendingSceneInfo = sceneState.getTargetScene();
        if (pendingSceneInfo != null) {
            switchToScene(pendingSceneInfo);
        } else {
            switchToDefaultScene(false);
        }
    }

    public Point getUiPosition(int index) {
        // uiPosInfo maps the indicator index to a Point whose x is passed as the main-page
        // position and y as the position inside it; null means no scene switch. The position live
        // data is posted in both cases, and the possibly null Point is returned.
        Point res = uiPosInfo.onIndicatorIndexChanged(index);
        if (res != null) {
            switchSceneAtPos(res.x, res.y);
        }
        ZmMutableLiveData<Boolean> info = getSceneLiveData(ZmSceneLiveDataType.SCENE_UIPOS_INFO_CHANGED);
        if (info != null) {
            info.postValue(true);
        }
        return res;
    }

    private void switchSceneAtPos(@IntRange(from = 0, to = 2) int mainPagePos, int pos) {
        // Builds the scene from the main-page position alone; pos only decides the page index
        // passed to sceneState.
        ZmSceneUIInfo sceneUIInfo = ZmSceneUIInfo.ofMainPagePos(mainPagePos);
        ZMLog.d(getTag(), "switchingScene mainPagePos=%d sceneUIInfo=%s", mainPagePos, sceneUIInfo.toString());
        // A negative pos skips the offset lookup. For example, pos 3 gives pageIndex =
        // uiPosInfo.getPageIndexOffset(3), while pos -1 gives -1 without touching uiPosInfo.
        int pageIndex = pos >= 0 ? uiPosInfo.getPageIndexOffset(pos) : -1;
        boolean success = sceneState.applySceneAtPos(sceneUIInfo, pos, pageIndex);
        ZMLog.d(getTag(), "switchingScene success=%b sceneUIInfo=%s", success, sceneUIInfo.toString());
        // Listeners and ON_SCENE_CHANGING fire only when sceneState accepted the scene at that
        // position; a rejected switch leaves both silent.
        if (success) {
            notifySceneListeners();
            ZmMutableLiveData<Boolean> info = getSceneLiveData(ZmSceneLiveDataType.ON_SCENE_CHANGING);
            if (info != null) {
                info.setValue(true);
            }
        }
    }

    private boolean shouldSkipSwitch(int pos) {
        // A veto is possible only in scene-controller mode, where
        // SceneController.isSceneSwitchable(pos, 0.0F) decides. With no view model, no controller,
        // or another mode, it returns false, meaning "do not skip".
        if (confViewModel == null) {
            return false;
        }
        if (sceneState.isSceneControllerMode()) {
            SceneController sceneController =
                    (SceneController) confViewModel.findModel(SceneController.class.getName());
            if (sceneController != null) {
                return !sceneController.isSceneSwitchable(pos, 0.0F);
            }
        }
        return false;
    }

    @Override
    public <T> boolean handleUICommand(@NonNull ConfUICommand<T> cmd, @Nullable T data) {
        // The parent model sees each command first; if it reports the command handled, none of the
        // branches below run.
        if (super.handleUICommand(cmd, data)) {
            return true;
        }
        // Returns true for each of the four command types handled below, even when the payload is
        // not an Integer or the gallery mode check fails. Any other type returns false.
        ZmConfUICmdType cmdType = cmd.getCommand().getType();
        ZMLog.d(getTag(), "handleUICommand type=%s", cmdType.name());
        if (cmdType == ZmConfUICmdType.ACTION_SHOW_HIDE_MYSELF) {
            // An Integer payload above zero shows the user's own video in the gallery, and zero or
            // below hides it; for example, 1 sets true. Page counts are recomputed only while the
            // active gallery view mode is 1.
            if (data instanceof Integer) {
                int flag = (Integer) data;
                ConfDataHelper.getInstance().setmIsShowMyVideoInGalleryView(flag > 0);
                if(uiPosInfo.getActiveGalleryViewMode() == 1){
                    refreshPageContentCount();
                }
            }
        } else if (cmdType == ZmConfUICmdType.ACTION_SHOW_HIDE_VIDEO_PARTICIPANTS) {
            // Only the payload's type is checked here; its value is not read before the page count
            // refresh, which again runs only in gallery view mode 1.
            if (data instanceof Integer) {
                if(uiPosInfo.getActiveGalleryViewMode() == 1){
                    refreshPageContentCount();
                }
            }
        } else if (cmdType == ZmConfUICmdType.IMMERSE_MODE_UPDATE
            || cmdType == ZmConfUICmdType.IMMERSE_MODE_UPDATE_RELOAD) {
            // Both immerse-mode commands recompute page counts only while the active gallery view
            // mode is 2.
            if (uiPosInfo.getActiveGalleryViewMode() == 2) {
                refreshPageContentCount();
            }
        } else if (cmdType == ZmConfUICmdType.ON_WAITING_LEAVE_GR_CHANGED) {
            // Forwards the command as a true pulse on the matching conference live data.
            ZmMutableLiveData<Boolean> info = getConfLiveData(ZmConfLiveDataType.ON_WAITING_LEAVE_GR_CHANGED);
            if (info != null) {
                info.setValue(true);
            }
        } else {
            return false;
        }
        return true;
    }

    public void switchToMainPageAt(int index) {
        // A spotlight scene blocks this request. Otherwise it asks for main scene info 4 through
        // switchToScene, so sceneState's can-switch check still applies.
        if (sceneState.isSpotlightScene()) {
            return;
        }
        switchToScene(new ZmSceneUIInfo(2, new ZmMainSceneUIInfo(4, null)));
    }

    public void switchToMainPosition(@IntRange(from = 0, to = 2) int mainPagePos) {
        // Unlike switchToScene, this applies the scene directly through sceneState.applySceneInfo.
        // There is no canSwitchToScene check and no view-mode update to uiPosInfo; the apply
        // result alone decides whether listeners hear about it.
        ZmSceneUIInfo sceneUIInfo = ZmSceneUIInfo.ofMainPagePos(mainPagePos);
        ZMLog.d(getTag(), "switchingScene mainPagePos=%d sceneUIInfo=%s", mainPagePos, sceneUIInfo.toString());
        boolean success = sceneState.applySceneInfo(sceneUIInfo);
        ZMLog.d(getTag(), "switchingScene success=%b sceneUIInfo=%s", success, sceneUIInfo.toString());
        if (success) {
            notifySceneListeners();
            ZmMutableLiveData<Boolean> info = getSceneLiveData(ZmSceneLiveDataType.ON_SCENE_CHANGING);
            if (info != null) {
                info.setValue(true);
            }
        }
    }

    public void switchToDefaultScene(boolean needConsiderCurrentInMain) {
        // With true, the call acts only while the current scene is a main scene; with false, it
        // always tries. The fallback scene comes from sceneState and goes through switchToScene,
        // so the can-switch check still applies.
        if (needConsiderCurrentInMain && !sceneState.isMainScene()) {
            ZMLog.d(getTag(), "switchToDefaultSceneAndTryRestoreLastShow "
                + "needConsiderInMain but the current scene is not in main scene");
            return;
        }
        ZmSceneUIInfo sceneUIInfo = ZmSceneUIInfo.ofScene(sceneState.getFallbackScene());
        CameraLog.log("switchToDefaultScene sceneUIInfo="
            + sceneUIInfo.toString() + "  needConsiderCurrentInMain =%" + needConsiderCurrentInMain);
        switchToScene(sceneUIInfo);
    }

    public boolean shouldSkipSwitchFor(int pos) {
        // Checks run in order and the first true wins: tablet, active call, controller veto,
        // missing view model, missing ConfSceneModel. After those, it skips when pos is not
        // switchable, or when a conf or spotlight scene reports pos available. Example: switchable
        // pos, conf scene mode, available pos gives true.
        if (ZmDeviceUtils.isTabletNew(VideoBoxApplication.getNonNullInstance())) {
            return true;
        }
        if (CallStateHelper.isInCall()) {
            return true;
        }
        if (shouldSkipSwitch(pos)) {
            return true;
        }
        if (confViewModel == null) {
            return true;
        }
        ConfSceneModel confSceneModel = (ConfSceneModel) confViewModel.findModel(ConfSceneModel.class.getName());
        if (confSceneModel == null) {
            return true;
        }
        return !sceneState.isPosSwitchable(pos) || (sceneState.isConfSceneMode()
            && confSceneModel.isPosAvailable(pos, false)) || (sceneState.isSpotlightScene()
            && confSceneModel.isPosAvailable(pos, false));
    }

    @Nullable
    public UserInstTypeInfo getActiveViewUser() {
        if (confViewModel == null) {
            return null;
        }
        ZMLog.d(getTag(), "getActiveViewUser start getExpectScene=" + sceneState.getExpectScene());
        ZmSceneUIInfo sceneData = sceneState.getExpectScene();
        if (sceneData != null && sceneData.isSceneActive()) {
            VideoSceneViewModel videoSceneModel =
                    (VideoSceneViewModel) confViewModel.findModel(VideoSceneViewModel.class.getName());
            if (videoSceneModel == null) {
                return null;
            }
            return videoSceneModel.getPages().getActiveUser();
        }
        return null;
    }

    public void switchToScene(@NonNull ZmSceneUIInfo sceneUIInfo) {
        // On sceneState this method only calls canSwitchToScene, and it does not notify scene
        // listeners. Those happen through the apply paths, which receive the scene through the
        // SWITCH_SCENCE live data observers.
        CameraLog.log("switchToScene");
        if (sceneState.canSwitchToScene(sceneUIInfo)) {
            ZMLog.d(getTag(), "switchingScene can switchToScene sceneUIInfo=%s", sceneUIInfo.toString());
            // The gallery view mode is written into uiPosInfo before the live data fires, so
            // anything reading uiPosInfo during that delivery sees the new mode.
            applySceneUiMode(sceneUIInfo);
            ZmMutableLiveData<ZmSceneUIInfo> liveData = getSceneLiveData(ZmSceneLiveDataType.SWITCH_SCENCE);
            if (liveData != null) {
                liveData.setValue(sceneUIInfo);
            }
        } else {
            ZMLog.d(getTag(), "switchingScene can not switchToScene sceneUIInfo=%s", sceneUIInfo.toString());
        }
    }

    public void hidePinnedVideo() {
        // The pin state is published as false only when unpinning reported success; on failure
        // observers hear nothing.
        boolean success = VideoUtils.unpinVideo();
        if (success) {
            ZmMutableLiveData<Boolean> info = getConfLiveData(ZmConfLiveDataType.PIN_VIDEO);
            if (info != null) {
                info.setValue(false);
            }
        }
    }

    public void updateScenePos(int index) {
        // Stores the new main-page index and posts the position change first. It then reuses the
        // same index as the main-page position (0 to 2) for switchToMainPosition.
        uiPosInfo.onMainPageIndexChanged(index);
        ZmMutableLiveData<Boolean> info = getSceneLiveData(ZmSceneLiveDataType.SCENE_UIPOS_INFO_CHANGED);
        if (info != null) {
            info.postValue(true);
        }
        switchToMainPosition(index);
    }

    public void updatePosInfo(int index, boolean value, boolean otherValue) {
        // The gallery page change is synced into sceneState before the position live data is
        // posted. The main-page path in updateScenePos does not sync here.
        uiPosInfo.onGalleryPageIndexChanged(index, value, otherValue);
        sceneState.syncUiPosInfo(uiPosInfo);
        ZmMutableLiveData<Boolean> info = getSceneLiveData(ZmSceneLiveDataType.SCENE_UIPOS_INFO_CHANGED);
        if (info != null) {
            info.postValue(true);
        }
    }

    public void onUserVideoOrderChanged() {
        // The order-changed pulse is always posted first. Then a video scene that may switch to
        // gallery (check 3) goes to main page 0, and a spotlight scene that may not falls back to
        // the default scene. Any other combination, such as a video scene that cannot switch,
        // changes nothing.
        ZmMutableLiveData<Boolean> info = getConfLiveData(ZmConfLiveDataType.USER_VIDEO_ORDER_CHANGED);
        if (info != null) {
            info.setValue(true);
        }
        boolean isVideoScene = sceneState.isVideoSceneMode();
        boolean isSpotlightScene = sceneState.isSpotlightScene();
        if (isVideoScene || isSpotlightScene) {
            boolean canSwitchToGallery = VideoUtils.canSwitchToGalleryView(3);
            if (isVideoScene && canSwitchToGallery) {
                switchToMainPageAt(0);
            } else if (isSpotlightScene && !canSwitchToGallery) {
                switchToDefaultScene(false);
            }
        }
    }

    /**
     * 控制到GR
     */
    public void switchToMainSceneOnGr() {
        // Does nothing while GR is disabled. Inside a main scene with GR main allowed, it requests
        // main scene info 7; otherwise the default scene is used only when the current scene is a
        // main one.
        if (!GRMgr.getInstance().isGREnable()) {
            return;
        }
        if (sceneState.isMainScene() && AudioUtil.canSwitchToGrMain()) {
            switchToScene(new ZmSceneUIInfo(2, new ZmMainSceneUIInfo(7, null)));
        } else {
            switchToDefaultScene(true);
        }
    }

    public void switchToGalleryOnGr() {
        if (!GRMgr.getInstance().isGREnable()) {
            return;
        }
        // Outside the basic scene, with GR gallery allowed, it requests main scene info 6.
        // Otherwise it falls back the same way as switchToMainSceneOnGr, only from a main scene.
        if (!sceneState.isBasicScene() && AudioUtil.canSwitchToGrGallery()) {
            switchToScene(new ZmSceneUIInfo(2, new ZmMainSceneUIInfo(6, null)));
        } else {
            switchToDefaultScene(true);
        }
    }

    /** On, the feature scene (the users' gallery) starts; off, the default scene comes back. */
    public void switchFeatureScene(boolean on) {
        if (on) {
            startFeatureScene();
        } else {
            switchToDefaultScene(false);
        }
    }

    public void startFeatureScene() {
        // Delegates to switchToGalleryScene, so both paths go through the same view-mode choice
        // and switch check.
        switchToGalleryScene();
    }

    public void switchToGalleryScene() {
        // Active gallery view mode 2 keeps gallery info 2. Any other value, including the initial
        // one, yields gallery info 1. This is the same pairing switchToSceneAndNotify uses for
        // immerse mode on and off.
        boolean isImmerseView = uiPosInfo.getActiveGalleryViewMode() == 2;
        ZmSceneUIInfo sceneData = isImmerseView ? new ZmSceneUIInfo(3, new ZmGallerySceneUIInfo(2, null)) :
                new ZmSceneUIInfo(3, new ZmGallerySceneUIInfo(1, null));

        switchToScene(sceneData);
    }

    public boolean handleViewOnlyClientScene() {
        // Acts only for a view-only client on MMR while the MMR scene is not disabled. It returns
        // true exactly when a scene switch was requested. Control mode 0 falls back to the default
        // main scene when sceneState reports that the main scene cannot be switched to.
        if (!AudioUtil.isMmrSceneDisabled() && ConfMgr.getInstance().getConfInst().isViewOnlyClientOnMMR()) {
            IDefaultConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
            if (confStatus != null) {
                int videoControlMode = confStatus.getAttendeeVideoControlMode();
                if (videoControlMode == 0 && !sceneState.canSwitchToMainScene(true)) {
                    switchToDefaultMainScene(false);
                    return true;
                }
                if (videoControlMode == 2) {
                    int videoLayoutMode = confStatus.getAttendeeVideoLayoutMode();
                    // In scene-controller mode with a view model present, only the
                    // host-viewing-share flag is passed to the controller and false is returned;
                    // the layout mode is not consulted. Without a view model, the layout checks
                    // below still run.
                    if (sceneState.isSceneControllerMode()) {
                        if (confViewModel != null) {
                            SceneController sceneController =
                                    (SceneController) confViewModel.findModel(SceneController.class.getName());
                            if (sceneController != null) {
                                sceneController.setHostViewingShare(confStatus.isHostViewingShareInWebinar());
                            }
                            return false;
                        }
                    }
                    // Layout mode 0 returns to the default main scene, unless a scene controller
                    // or a spotlight scene is active.
                    if (videoLayoutMode == 0
                            && !sceneState.isSceneControllerMode()
                            && !sceneState.isSpotlightScene()) {
                        switchToDefaultMainScene(false);
                        return true;
                    }
                    // Layout mode 1 with gallery allowed and no conf scene picks main scene info 5
                    // when immerse mode is on, or gallery info 1 when it is off.
                    if (videoLayoutMode == 1
                            && VideoUtils.canSwitchToGalleryView(1)
                            && !sceneState.isConfSceneMode()) {
                        ZmSceneUIInfo sceneData = ConfMgr.getInstance().getConfInst().isImmerseModeOn() ?
                                new ZmSceneUIInfo(2, new ZmMainSceneUIInfo(5, null)) :
                                new ZmSceneUIInfo(3, new ZmGallerySceneUIInfo(1, null));
                        switchToScene(sceneData);
                        return true;
                    }
                } else if (videoControlMode == 1
                        && VideoUtils.canSwitchToGalleryView(1)
                        && !sceneState.isConfSceneMode()
                        && !sceneState.isSceneControllerMode()) {
                    switchToScene(new ZmSceneUIInfo(3, new ZmGallerySceneUIInfo(1, null)));
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public boolean onUsersStatusChanged(int confinstType, boolean isLargeGroup, int cmd, @NonNull List<Long> userlist) {
        // After the parent, only user command 5 matters, and only in gallery view mode 1, where it
        // recomputes page counts. Every local path returns false.
        if (super.onUsersStatusChanged(confinstType, isLargeGroup, cmd, userlist)) {
            return true;
        }
        ZMLog.d(getTag(), "onUsersStatusChanged instType=%d isLargeGroup=%b userCmd=%d userIds size=%d",
                confinstType, isLargeGroup, cmd, userlist.size());
        if (cmd != 5) {
            return false;
        }
        if (uiPosInfo.getActiveGalleryViewMode() == 1) {
            refreshPageContentCount();
        }
        return false;
    }

    private void applySceneUiMode(@NonNull ZmSceneUIInfo sceneInfo) {
        // A nonzero view mode from the scene is copied into uiPosInfo, and a zero mode on a
        // special scene forces 2. A zero mode on any other scene leaves the current mode. Example:
        // gallery info 1 sets mode 1.
        int gallViewmode = sceneInfo.getViewMode();
        if (gallViewmode != 0) {
            uiPosInfo.setActiveGalleryViewMode(gallViewmode);
        } else if (sceneInfo.isSpecialScene()) {
            uiPosInfo.setActiveGalleryViewMode(2);
        }
    }

    public void switchToDefaultMainScene(boolean needConsiderCurrentInMain) {
        // Same main-scene guard as switchToDefaultScene, but the scene is built from ofScene(null)
        // instead of sceneState's fallback scene.
        if (needConsiderCurrentInMain && !sceneState.isMainScene()) {
            ZMLog.d(getTag(), "switchToDefaultMainScene needConsiderInMain but the current scene is not in main scene");
            return;
        }
        ZmSceneUIInfo sceneUIInfo = ZmSceneUIInfo.ofScene(null);
        CameraLog.log("switchToDefaultScene sceneUIInfo="
            + sceneUIInfo.toString() + "  needConsiderCurrentInMain =%" + needConsiderCurrentInMain);
        switchToScene(sceneUIInfo);
    }

    @Override
    public boolean onUserStatusChanged(int instType, int cmd, long userId, int userAction) {
        // Commands 1 and 93 trigger refreshGrScene, which shows the waiting tip and then
        // re-evaluates the GR main scene; the method still returns false.
        if (super.onUserStatusChanged(instType, cmd, userId, userAction)) {
            return true;
        }
        ZMLog.d(getTag(), "onUserStatusChanged instType=%d cmd=%d userId=%d userAction=%d",
            instType, cmd, userId, userAction);
        if (cmd == 1 || cmd == 93) {
            refreshGrScene();
        }
        return false;
    }

    @Override
    public boolean onUserEventsChanged(int instType, boolean isLargeGroup, int cmd,
            @NonNull List<UserChangeInfo> userList) {
        // There is no ConfModel call here. Events 0 and 1 refresh the GR scene before the
        // interface's default method supplies the return value.
        if (cmd == 0 || cmd == 1) {
            refreshGrScene();
        }
        return ConfUIListeners.ZmConfUIListener.super.onUserEventsChanged(instType, isLargeGroup, cmd, userList);
    }

    public void refreshPageContentCount() {
        // The indicator info is copied into posPolicy before the recount. Only when uiPosInfo
        // reports that the counts changed is sceneState synced and the position live data posted.
        ZMLog.d(getTag(), "refreshPageContentCount start");
        ZmSceneUIPosInfo.IndexInfo info = uiPosInfo.getIndicatorIndexInfo();
        info.copyTo(posPolicy);
        boolean result = uiPosInfo.refreshGalleryPageContentCount();
        if (result) {
            sceneState.syncUiPosInfo(uiPosInfo);
            ZmMutableLiveData<Boolean> uiPosInfoLiveData = getSceneLiveData(ZmSceneLiveDataType.SCENE_UIPOS_INFO_CHANGED);
            if (uiPosInfoLiveData != null) {
                uiPosInfoLiveData.postValue(true);
            }
            ZMLog.d(getTag(), "refreshPageContentCount success");
        }
        ZMLog.d(getTag(), "refreshPageContentCount end");
    }

    public void resetUiPosInfo() {
        // Counts are refreshed first, then the basic-scene count change is applied to uiPosInfo.
        // sceneState only receives what the refresh synced.
        refreshPageContentCount();
        uiPosInfo.onBasicSceneCountChange();
    }

    @Override
    public void onNetworkStateChanged() {
        // While the feature gate is off, networkRestricted is not updated. After re-enabling, the
        // first reading is compared with the value stored before.
        if (AudioFeatureGate.isEnabled()) {
            boolean isRestricted = MeetingUIHelper.isLowSpeedDataNetwork();
            if (networkRestricted != isRestricted) {
                networkRestricted = isRestricted;
                ZmMutableLiveData<Boolean> info = getConfLiveData(ZmConfLiveDataType.ON_NETWORK_RESTRICTION_MODE_CHANGED);
                if (info != null) {
                    info.setValue(isRestricted);
                }
            }
        }
    }

    public void refreshGrScene() {
        // The tip is shown before the GR scene decision, so both run on each user event that calls
        // this.
        showAttendeesWaitingTip();
        switchToMainSceneOnGr();
    }

    public void checkSwitchToDefaultMainScene() {
        // Scene-controller mode keeps its layout. Any other mode is sent to the default main
        // scene, whatever scene is current.
        if (sceneState.isSceneControllerMode()) {
            return;
        }
        switchToDefaultMainScene(false);
    }

    public void updateHostLayout() {
        // Only a host changes the scene mode: video or basic scene sets 0, conf scene mode sets 1,
        // and other scenes leave it unchanged.
        CmmUser host = CurrentUserProvider.getCurrentUser();
        if (host != null) {
            if (host.isHost()) {
                if (sceneState.isVideoSceneMode() || sceneState.isBasicScene()) {
                    AudioUtil.setSceneMode(0);
                } else if (sceneState.isConfSceneMode()) {
                    AudioUtil.setSceneMode(1);
                }
            }
        }
    }

    public void switchToSceneAndNotify(@NonNull ZmSceneUIInfo pendingSceneInfo, boolean isNeedNotify) {
        // For a gallery scene, the caller's own sub-info object has its view mode overwritten from
        // the conference's immerse state (on gives 2, off gives 1). This happens before the scene
        // is applied without any can-switch check.
        if (pendingSceneInfo.isGalleryScene()) {
            Object subInfo = pendingSceneInfo.getSceneData();
            if (subInfo instanceof ZmGallerySceneUIInfo) {
                ((ZmGallerySceneUIInfo) subInfo).setViewMode(ConfMgr.getInstance().getConfInst().isImmerseModeOn() ?
                        2 : 1);
            }
        }
        boolean success = sceneState.applySceneInfo(pendingSceneInfo);
        ZMLog.d(getTag(), "switchingScene isNeedNotify =%b, success=%b, sceneUIInfo=%s",
                isNeedNotify, success, pendingSceneInfo.toString());
        if (success) {
            if (isNeedNotify) {
                notifySceneListeners();
            }
            // ON_SCENE_CHANGING carries isNeedNotify itself. A successful silent apply still
            // posts, but with false, while listeners are skipped.
            ZmMutableLiveData<Boolean> info = getSceneLiveData(ZmSceneLiveDataType.ON_SCENE_CHANGING);
            if (info != null) {
                info.setValue(isNeedNotify);
            }
        }
    }

    public void onSceneUIShowed(@NonNull ZmSceneUIInfo sceneInfo) {
        // Once sceneState accepts the shown scene, a running live stream is told whether the
        // layout is non-gallery (true) or gallery (false). ON_SCENE_CHANGED then fires.
        boolean success = sceneState.onSceneShown(sceneInfo);
        ZMLog.d(getTag(), "onSceneUIShowed success=%b, sceneUIInfo=%s", success, sceneInfo.toString());
        if (success) {
            IDefaultConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
            if (confStatus != null && confStatus.isLiveOn()) {
                confStatus.setLiveLayoutMode(!sceneInfo.isGalleryScene());
            }
            ZmMutableLiveData<Boolean> info = getSceneLiveData(ZmSceneLiveDataType.ON_SCENE_CHANGED);
            if (info != null) {
                info.setValue(true);
            }
        }
    }

    public void setFodlableMock(boolean enable) {
        // Passes the flag unchanged to the MOCK_FODLABLE live data.
        ZmMutableLiveData<Boolean> info = getConfLiveData(ZmConfLiveDataType.MOCK_FODLABLE);
        if (info != null) {
            info.setValue(enable);
        }
    }

    public void pinVideoBySsrc(long ssrc) {
        // Mirrors hidePinnedVideo: the pin state is published as true only when pinning by ssrc
        // reported success.
        boolean success = VideoUtils.pinVideo(ssrc);
        if (success) {
            ZmMutableLiveData<Boolean> info = getConfLiveData(ZmConfLiveDataType.PIN_VIDEO);
            if (info != null) {
                info.setValue(true);
            }
        }
    }

    public boolean handleSceneCmd(int cmd) {
        // Command 1 restores the driver-mode scene and returns true, regardless of
        // restoreDriverModeScene's result. Command -1 switches to driver mode only when supported.
        // Any other value, or an unsupported -1, returns false.
        if (cmd == 1) {
            restoreDriverModeScene();
            return true;
        } else if (cmd == -1
            && AudioUtil.isDriverModeSupported()) {
            switchToDriverModeScene();
            return true;
        }
        return false;
    }

    public void switchToDriverModeScene() {
        // The can-switch check runs before the audio model is told. The scene is then applied
        // without notifying listeners, so only ON_SCENE_CHANGING with false is posted.
        ZmSceneUIInfo sceneUIInfo = new ZmSceneUIInfo(1, null);
        if (!sceneState.canSwitchToScene(sceneUIInfo)) {
            ZMLog.d(getTag(), "can not switchToScence to %s", sceneUIInfo.toString());
            return;
        }
        if (confViewModel != null) {
            SceneAudioModel audioSceneModel =
                    (SceneAudioModel) confViewModel.findModel(SceneAudioModel.class.getName());
            if (audioSceneModel != null) {
                audioSceneModel.onSwitchToDriverMode();
            } else {
                ZmExceptionDumpUtils.throwNullPointException("switchToDriverModeSceneAsDefaultScene");
            }
        } else {
            ZmExceptionDumpUtils.throwNullPointException("switchToDriverModeSceneAsDefaultScene");
        }
        switchToSceneAndNotify(sceneUIInfo, false);
    }

    public boolean restoreDriverModeScene() {
        // There is no can-switch check. The audio model is told first, then the same scene info as
        // driver mode is applied silently. The method returns false on its only return path.
        if (confViewModel != null) {
            SceneAudioModel audioSceneModel =
                    (SceneAudioModel) confViewModel.findModel(SceneAudioModel.class.getName());
            if (audioSceneModel != null) {
                audioSceneModel.onRestoreDriverMode();
            } else {
                ZmExceptionDumpUtils.throwNullPointException("restoreDriverModeSceneOnFailoverSuccess");
            }
        } else {
            ZmExceptionDumpUtils.throwNullPointException("restoreDriverModeSceneOnFailoverSuccess");
        }
        switchToSceneAndNotify(new ZmSceneUIInfo(1, null), false);
        return false;
    }

    public boolean handleDriverModeEntry() {
        // When gallery view is not allowed, this returns true so onConfReady stops. It leaves for
        // the default main scene only if neither the basic scene nor driver mode is active. It
        // returns false when gallery view is allowed.
        if (!VideoUtils.canSwitchToGalleryView(1)) {
            if ((!sceneState.isBasicScene() && !sceneState.isDriverModeActive())) {
                switchToDefaultMainScene(false);
            }
            return true;
        }
        return false;
    }

    public boolean isDriverModeStartable() {
        // Returns false for car mode, a missing conference context, a view-only meeting, a missing
        // view model, or driver mode disabled in SceneStatusModel's state. Otherwise it feeds the
        // "drivingMode" app parameter, defaulting to -1, into handleSceneCmd.
        IDefaultConfInst confInst = ConfMgr.getInstance().getConfInst();
        if (CarModeMgr.getInstance().isCarModeEnabled()) {
            return false;
        }
        IDefaultConfContext confContext = ConfMgr.getInstance().getConfContext();
        if (confContext == null) {
            return false;
        }
        if (confInst.isViewOnlyMeeting()) {
            return false;
        }
        ZMLog.i(getTag(), "checkStartDrivingModeOnConfReady");
        if (confViewModel != null) {
            SceneStatusModel sceneStatusModel =
                    (SceneStatusModel) confViewModel.findModel(SceneStatusModel.class.getName());
            if (sceneStatusModel != null && sceneStatusModel.getSceneState().isDriverModeDisabled()) {
                return false;
            }
            return handleSceneCmd(confContext.getAppContextParams().getInt("drivingMode", -1));
        }
        return false;
    }

    public void handleActiveUserChanged() {
        // In silent mode, only local file loading on the share model is cancelled. Otherwise the
        // active user of session manager 1 is read.
        if (SilentModeUtils.isSilentModeEnabled()) {
            if (confViewModel != null) {
                ShareConfModel shareConfModel =
                        (ShareConfModel) confViewModel.findModel(ShareConfModel.class.getName());
                if (shareConfModel != null) {
                    shareConfModel.cancelLoadLocalFileTask();
                } else {
                    ZmExceptionDumpUtils.throwNullPointException("handleCmdConfSilentModeChanged");
                }
            }
        } else {
            VideoSessionMgr mgr = VideoSessionMgrHolder.getVideoSessionMgr(1);
            // A missing manager yields 0, so any positive nodeId guarantees that mgr is non-null
            // when its inst type is read below.
            long nodeId = mgr != null ? mgr.getActiveUserID() : 0L;
            if (nodeId > 0L) {
                if (confViewModel != null) {
                    VideoConfModel videoConfModel =
                            (VideoConfModel) confViewModel.findModel(VideoConfModel.class.getName());
                    if (videoConfModel != null) {
                        videoConfModel.onUserActiveVideo(new UserInstTypeInfo(
                                mgr.getConfinstType(), nodeId));
                    } else {
                        ZmExceptionDumpUtils.throwNullPointException("handleCmdConfSilentModeChanged");
                    }
                }
            }
        }
    }

    public void cleanupScenePages() {
        // A conf scene has nothing cleaned here. Scene-controller mode cleans up to three pages
        // and a video scene up to two, each page checked for null on its own.
        if (confViewModel == null) {
            return;
        }
        if (!sceneState.isConfSceneMode()) {
            if (sceneState.isSceneControllerMode()) {
                SceneController sceneController =
                        (SceneController) confViewModel.findModel(SceneController.class.getName());
                if (sceneController == null) {
                    return;
                }
                if (sceneController.getPages().getFirstPage() != null) {
                    sceneController.getPages().getFirstPage().cleanup();
                }
                if (sceneController.getPages().getSecondPage() != null) {
                    sceneController.getPages().getSecondPage().cleanup();
                }
                if (sceneController.getPages().getThirdPage() != null) {
                    sceneController.getPages().getThirdPage().cleanup();
                }
            } else if (sceneState.isVideoSceneMode()) {
                VideoSceneViewModel videoSceneModel =
                        (VideoSceneViewModel) confViewModel.findModel(VideoSceneViewModel.class.getName());
                if (videoSceneModel == null) {
                    return;
                }
                if (videoSceneModel.getPages().getFirstPage() != null) {
                    videoSceneModel.getPages().getFirstPage().cleanup();
                }
                if (videoSceneModel.getPages().getSecondPage() != null) {
                    videoSceneModel.getPages().getSecondPage().cleanup();
                }
            }
        }
    }

    public void showAttendeesWaitingTip() {
        // Needs both the GR scene feature and the GR manager's request. The toast lasts 5000 ms,
        // and its third argument is whether the current scene is basic.
        if (AudioUtil.isGrSceneEnabled() && GRMgr.getInstance().needShowAttendeesAreWaitingTip()) {
            ZmMutableLiveData<ToastTipInfo> info = getConfDialogLiveData(ZmConfDialogLiveDataType.SHOW_TOAST_TIP);
            if (info != null) {
                String tip = VideoBoxApplication.getNonNullInstance()
                        .getString(R.string.zm_gr_attendees_are_waiting_267913);
                info.setValue(new ToastTipInfo(tip, 5000L, sceneState.isBasicScene()));
            }
        }
    }

    public void addSceneListener(@NonNull SceneListener listener) {
        // A listener already in the set is not added twice.
        sceneListeners.add(listener);
    }

    private void notifySceneListeners() {
        // When sceneState is unset or no listener is registered, neither the mute update nor any
        // callback happens.
        if (sceneState.isUnset()) {
            return;
        }
        if (sceneListeners.isEmpty()) {
            return;
        }
        Iterator<SceneListener> iterator = sceneListeners.iterator();
        // Mute is updated once per notification from the expected scene, before any listener runs.
        // Null entries are skipped, and each listener receives the current scene type plus the
        // expected scene.
        ZmSceneUIInfo expectScene = sceneState.getExpectScene();
        if (expectScene != null) {
            AudioMuteHelper.updateMuteForScene(expectScene);
        }
        while (iterator.hasNext()) {
            SceneListener sceneListener = iterator.next();
            if (sceneListener == null) {
                continue;
            }
            sceneListener.onSceneStateChanged(sceneState.getCurrentSceneType(), sceneState.getExpectScene());
        }
    }

    public void updateVisibleScenes() {
        ZMLog.i(getTag(), "updateVisibleScenes");
        // Dispatches on the current mode, checked in order: conf scene refreshes its layout, and
        // the controller and video scene update page visibility.
        if (confViewModel == null) {
            return;
        }
        if (sceneState.isConfSceneMode()) {
            ConfSceneModel confSceneModel = (ConfSceneModel) confViewModel.findModel(ConfSceneModel.class.getName());
            if (confSceneModel == null) {
                return;
            }
            confSceneModel.refreshLayout();
        } else if (sceneState.isSceneControllerMode()) {
            SceneController sceneController =
                    (SceneController) confViewModel.findModel(SceneController.class.getName());
            if (sceneController == null) {
                return;
            }
            if (sceneController.getPages().getFirstPage() != null) {
                sceneController.getPages().getFirstPage().updateVisibility();
            }
            if (sceneController.getPages().getSecondPage() != null) {
                sceneController.getPages().getSecondPage().updateVisibility();
            }
            if (sceneController.getPages().getThirdPage() != null) {
                sceneController.getPages().getThirdPage().updateVisibility();
            }
        } else if (sceneState.isVideoSceneMode()) {
            VideoSceneViewModel videoSceneModel =
                    (VideoSceneViewModel) confViewModel.findModel(VideoSceneViewModel.class.getName());
            if (videoSceneModel == null) {
                return;
            }
            if (videoSceneModel.getPages().getFirstPage() != null) {
                videoSceneModel.getPages().getFirstPage().updateVisibility();
            }
            if (videoSceneModel.getPages().getSecondPage() != null) {
                videoSceneModel.getPages().getSecondPage().updateVisibility();
            }
        } else {
            sceneState.isBasicScene();
        }
    }

    public void onConfSilentModeChanged() {
        ZMLog.i(getTag(), "onConfSilentModeChanged");
        // Sets the value only while observers are active, so observers that attach later do not
        // get this silent-mode change from here.
        ZmMutableLiveData info = getConfLiveData(ZmConfLiveDataType.CONF_SILENT_MODE_SCENE_CHANGED);
        if (info != null && info.hasActiveObservers()) {
            info.setValue(AudioUtil.getConfSilentModeState());
        }
    }

    public void onConfUIRelayout() {
        // Does nothing without a view model or a registered SceneController.
        ZMLog.i(getTag(), "onConfUIRelayout");
        if (confViewModel == null) {
            return;
        }
        SceneController sceneController = (SceneController) confViewModel.findModel(SceneController.class.getName());
        if (sceneController != null) {
            sceneController.relayout();
        }
    }

    public void onConfReady() {
        // Host state is resolved first so savedLayoutMode can be captured. A true result from
        // handleDriverModeEntry ends the call early; otherwise view-only handling runs before the
        // layout comparison. When the user resolves during this call, the captured mode is
        // compared in the same call.
        if (!userResolved) {
            initHostState();
        }
        if (handleDriverModeEntry()) {
            return;
        }
        handleViewOnlyClientScene();
        if (userResolved && savedLayoutMode != -1) {
            handleAttendeeLayoutChange();
        }
    }

    private void initHostState() {
        // Marks the user resolved as soon as a current user exists. The layout mode is captured
        // only for a host with a conference status.
        CmmUser me = CurrentUserProvider.getCurrentUser();
        if (me != null) {
            userResolved = true;
            if (me.isHost()) {
                IDefaultConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
                if (confStatus != null) {
                    savedLayoutMode = confStatus.getAttendeeVideoLayoutMode();
                }
            }
        }

    }

    private void handleAttendeeLayoutChange() {
        // Acts on the captured mode, not the current one. Saved 0 falls back to the default main
        // scene when the main scene cannot be switched to. Saved 1 silently applies gallery info 1
        // outside conf and controller modes; for example, saved 1 then current 0 in a video scene
        // applies the gallery. The reset to -1 happens only for a host with a status.
        CmmUser user = CurrentUserProvider.getCurrentUser();
        if (user != null && user.isHost()) {
            IDefaultConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
            if (confStatus != null) {
                int layoutMode = confStatus.getAttendeeVideoLayoutMode();
                if (layoutMode != savedLayoutMode) {
                    if (savedLayoutMode == 0 && !sceneState.canSwitchToMainScene(true)) {
                        switchToDefaultMainScene(false);
                    } else if (savedLayoutMode == 1
                            && !sceneState.isConfSceneMode() && !sceneState.isSceneControllerMode()) {
                        ZmGallerySceneUIInfo subInfo = new ZmGallerySceneUIInfo(1, null);
                        switchToSceneAndNotify(new ZmSceneUIInfo(3, subInfo), false);
                    }
                }
                savedLayoutMode = -1;
            }
        }
    }

    @NonNull
    public ZmSceneUIPosInfo getUiPosInfo() {
        return uiPosInfo;
    }

    @Override
    @NonNull
    public String getTag() {
        return "ZmSceneConfModel";
    }

    /**
     * 在前台
     */
    public void onResume() {
        // Without a view model, it reports and stops. Otherwise the share, video and camera models
        // are refreshed in turn.
        ZMLog.d(getTag(), "onResume: ");
        if (confViewModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("onResume");
            return;
        }
        ShareConfModel shareConfModel = (ShareConfModel) confViewModel.findModel(ShareConfModel.class.getName());
        if (shareConfModel != null) {
            shareConfModel.cancelLoadLocalFileTask();
        } else {
            ZmExceptionDumpUtils.throwNullPointException("onResume");
        }
        VideoConfModel videoConfModel = (VideoConfModel) confViewModel.findModel(VideoConfModel.class.getName());
        if (videoConfModel != null) {
            videoConfModel.refreshActiveVideo();
        } else {
            ZmExceptionDumpUtils.throwNullPointException("onResume");
        }
        CameraControlModel cameraControlModel =
                (CameraControlModel) confViewModel.findModel(CameraControlModel.class.getName());
        if (cameraControlModel != null) {
            cameraControlModel.resetCameraControl();
        } else {
            ZmExceptionDumpUtils.throwNullPointException("onResume");
        }
        // The driving-mode preference defaults to true. When it is off and the current scene is
        // basic, the default scene is requested, and the preference is passed on to
        // ChatSessionUtil. Page counts are recomputed only while the conference is connected.
        boolean isDriverEnabled = PreferenceUtil.readBooleanValue("drive_mode_enabled", true);
        if (!isDriverEnabled && sceneState.isBasicScene()) {
            switchToDefaultScene(false);
        }
        ChatSessionUtil.setDrivingModeEnabled(isDriverEnabled);
        if (ConfMgr.getInstance().getConfInst().isConfConnected()) {
            refreshPageContentCount();
        }
    }

    @NonNull
    public SceneStateModel getSceneState() {
        return sceneState;
    }

    public void showActiveSceneAvatar() {
        // Sends a true pulse asking observers to update the active scene avatar.
        ZmMutableLiveData<Boolean> info = getConfLiveData(ZmConfLiveDataType.UPDATE_ACTIVE_SCENE_AVATAR);
        if (info != null) {
            info.setValue(true);
        }
    }
}
