/*
 * Holds the conference view model's share state and turns share callbacks and user actions into
 * LiveData events that the share UI observes. Native events arrive through handleUICommand and
 * onUserStatusChanged. onShareActiveUser compares the SDK's visible share status with the status
 * the UI last stored in ShareStatusMgr, then runs onMyShareStarted, onMyShareStopped or
 * onOtherShareStatusChanged. Start requests for camera, PDF, image, web view and whiteboard go
 * through canStartShare, which opens the share session and parks the content in
 * currentShareContent until the share view can show it. Sibling models (video, scene, scene
 * controller, share state) are looked up on the view model by class name, and many steps return
 * early when the view model or a needed manager is missing.
 */
package com.belrozo.videobox.conference.viewmodel.audio;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.annotate.AnnotateHelper;
import com.belrozo.annotate.AnnotationSessionHelper;
import com.belrozo.nydus.VideoCapturer;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.component.ConfComponentHolder;
import com.belrozo.videobox.confapp.component.ConfInstComponentHolder;
import com.belrozo.videobox.confapp.component.ShareComponentHolder;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.confapp.meeting.confhelper.ShareOptionType;
import com.belrozo.videobox.confapp.meeting.immersive.ZmImmersiveMgr;
import com.belrozo.videobox.conference.jni.annotation.AnnotationSession;
import com.belrozo.videobox.conference.jni.confinst.IConfStatus;
import com.belrozo.videobox.conference.model.ZmPresentShareStatus;
import com.belrozo.videobox.conference.model.data.AnnotateStartedUpEvent;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.data.WBPageChangedEvent;
import com.belrozo.videobox.conference.model.message.ConfUICommand;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.dialog.ShareDialogUtils;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.model.data.ActivityResultInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.KeyEventInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.ListItemInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.NamedFlagInfo;
import com.belrozo.videobox.conference.viewmodel.audio.data.PermissionResultInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmAnnotationLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmShareLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.SceneController;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.helper.AudioMuteHelper;
import com.belrozo.videobox.confstatus.ShareStatusMgr;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conf.status.inst.ConfSettingsManager;
import com.belrozo.videobox.conf.status.inst.ConfStatus;
import com.belrozo.videobox.meeting.mgr.inst.ShareActiveUser;
import com.belrozo.videobox.conf.helper.ShareUIHelper;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;
import com.belrozo.videobox.share.ShareMgr;
import com.belrozo.videobox.share.ShareSession;
import com.belrozo.videobox.share.model.ShareContentInfo;
import com.belrozo.videobox.share.model.ShareContentViewType;
import com.belrozo.videobox.share.model.ShareWebContent;
import com.belrozo.videobox.helper.CameraLog;
import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.conference.helper.BarrierUtils;
import com.belrozo.videobox.conference.helper.VideoUtils;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.data.ZMAsyncTask;
import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmPermissionUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

/**
 * Handles share and annotation commands after the parent ConfModel has declined them, and owns the
 * pending-content and sharer fields that the start and stop paths read and reset.
 */
public class ShareConfModel extends ConfModel implements UICommandHandler {
  @NonNull
  public ShareSession shareSession = new ShareSession();
  /**
   * Written by showShareView, startBitmapShare, closeShareView and updateShareScene. It is read by
   * takePictureForShare and by the start and stop paths to refresh the UI.
   */
  private ShareContentViewType shareContentViewType = ShareContentViewType.UnKnown;

  /**
   * Set true by onMyShareStarted and onShareUserReceivingStatus, and false by the stop paths.
   * While it is false, changeShareViewVisibility2 closes the share view on every call.
   */
  public boolean sharing = false;
  // current sharer's userId
  private long currentSharerUserId = 0;
  /**
   * Inst type used for the visibility checks in onMyShareStarted and onMyShareStopped. Each of
   * those resets it to the default inst type.
   */
  private int annotateConfInstType = AnnotateHelper.getDefaultInstType();
  // 当需要主动停掉自己的共享才能进行下一次共享时，临时保存下一次的有效数据（shareView, uri）
  @Nullable
  private ShareContentInfo<?> currentShareContent;
  @Nullable
  private ZMAsyncTask<Void, Void, String> loadLocalFileTask;

  @NonNull
  @Override
  public String getTag() {
    return "ZmShareConfModel";
  }

  public ShareConfModel(@NonNull ZmBaseConfViewModel model) {
    super(model);
  }

  /**
   * The parent gets the first chance. Every recognised type returns true even when the payload has
   * the wrong runtime type, in which case the payload is dropped. The exception is
   * CONF_CMD_STATUS_CHANGED: it returns onConfStatusChanged's result and falls through to false
   * when the data is not a CmdResult.
   */
  @Override
  public <T> boolean handleUICommand(@NonNull ConfUICommand<T> cmd, @Nullable T data) {
    if (super.handleUICommand(cmd, data)) {
      return true;
    }
    ZMLog.d(getTag(), "handleUICommand type=%s", cmd.toString());
    ZmConfUICmdType type = cmd.getCommand().getType();
    if (type == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED) {
      if (data instanceof CmdResult) {
        return onConfStatusChanged((CmdResult) data);
      }
    } else if (type == ZmConfUICmdType.ANNOTATE_STARTED_UP) {
      if (data instanceof AnnotateStartedUpEvent) {
        onAnnotateStartedUp((AnnotateStartedUpEvent) data);
      }
      return true;
    } else if (type == ZmConfUICmdType.ANNOTATE_SHUTDOWN) {
      onAnnotateShutdown();
      return true;
    } else if (type == ZmConfUICmdType.ANNOTATE_ON_ATTENDEE_START_DRAW) {
      onAnnotateAttendeeStartDraw();
      return true;
    } else if (type == ZmConfUICmdType.ANNOTATE_WB_PAGE_CHANGED) {
      if (data instanceof WBPageChangedEvent) {
        onWBPageChanged((WBPageChangedEvent) data);
      }
      return true;
    } else if (type == ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED) {
      if (data instanceof ShareActiveUser) {
        ZmMutableLiveData<ShareActiveUser> liveData = getUICmdLiveData(ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED);
        if (liveData != null) {
          liveData.setValue((ShareActiveUser) data);
        }
      }
      return true;
    } else if (type == ZmConfUICmdType.DIRECTSHARE_ON_GREENROOM) {
      // A direct share while in the green room switches the view to the present-room layer through
      // the conference state model.
      ZmBaseConfViewModel viewModel = this.confViewModel;
      if (viewModel != null) {
        ZmConfStateModel model = viewModel.getConfModel(ZmConfStateModel.class.getName());
        if (model != null) {
          model.switchConfViewMode(ZmConfViewMode.PRESENT_ROOM_LAYER);
        }
      }

      return true;
    } else if (type == ZmConfUICmdType.DISMISS_SAVE_ANNOTATIONS_DIALOG) {
      if (data instanceof Boolean) {
        ZmMutableLiveData<Boolean> liveData = getUICmdLiveData(ZmConfUICmdType.DISMISS_SAVE_ANNOTATIONS_DIALOG);
        if (liveData != null) {
          liveData.postValue((Boolean) data);
        }
      }
      return true;
    } else if (type == ZmConfUICmdType.UPDATE_SAVE_ANNOTATIONS_DIALOG) {
      if (data instanceof Long) {
        ZmMutableLiveData<Long> liveData = getUICmdLiveData(ZmConfUICmdType.UPDATE_SAVE_ANNOTATIONS_DIALOG);
        if (liveData != null) {
          liveData.setValue((Long) data);
        }
      }
      return true;
    }

    return false;
  }

  public void clearShareSession() {
    shareSession.clear();
  }

  /**
   * 对共享进行抽象，是否有共享活动
   *
   * @return 是否有共享活动
   */
  public boolean isShareSessionActive() {
    return shareSession.isActive();
  }

  /**
   * With a live camera share, this asks the capturer for a still picture. With a still already on
   * screen (CameraPic), the same action returns to live camera sharing. Every other view type is
   * ignored.
   */
  public void takePictureForShare() {
    if (shareContentViewType == ShareContentViewType.Camera) {
      VideoCapturer.getInstance().takePicture();
    } else if (shareContentViewType == ShareContentViewType.CameraPic) {
      switchToCameraShare();
    }
  }

  /**
   * 我的共享启动
   */
  public void onMyShareStarted() {
    ZMLog.i(getTag(), "onMyShareStarted");
    if (confViewModel == null) {
      return;
    }
    // Posting the started status also cancels any pending local file load before the rest of the
    // start handling runs.
    postMyShareStatus(true);

    // 在重新开始共享的时候要考虑是否有之前主动关掉了自己的共享的情况，即做完了我的共享关闭的逻辑但还没有接受消息
    if (currentShareContent != null && !ShareMgr.getInstance().isShareStarted()) {
      if (!showShareView(currentShareContent)) {
        stopShare();
        return;
      }
      currentShareContent = null;
    }
    currentSharerUserId = 0;
    annotateConfInstType = AnnotateHelper.getDefaultInstType();
    // Read after showShareView above, which may have just replaced the view type with that of the
    // pending content.
    ShareContentViewType viewType = getShareContentViewType();
    // Only a fresh share clears the flag. When switchToCameraShare or startBitmapShare marked this
    // as a switch, the value from the previous share is kept so onMyShareStopped can restore video
    // later.
    if (!ConfDataHelper.getInstance().isSwitchSharing()) {
      //视频在共享开始前是否打开
      ConfDataHelper.getInstance().setIsVideoOnBeforeShare(false);
    }


    VideoConfModel videoConfModel = confViewModel != null
      ? confViewModel.getConfModel(VideoConfModel.class.getName()) : null;
    VideoSessionMgr videoSessionMgr = ConfComponentHolder.getVideoSessionMgr();
    //如果开始共享时，是开了视频的，需要关闭视频
    if ((videoSessionMgr != null && videoSessionMgr.isVideoStarted())
      || ConfDataHelper.getInstance().isVideoStoppedByMoveToBackground()) {
      if (viewType != ShareContentViewType.Camera) {
        if (videoConfModel != null) {
          videoConfModel.muteVideo(true);
        } else {
          ZmExceptionDumpUtils.throwNullPointException("onMyShareStarted");
        }
      }
      ConfDataHelper.getInstance().setIsVideoOnBeforeShare(true);
      ZmMutableLiveData<Boolean> liveData = getShareEvent3(ZmShareLiveDataType.SHARE_PAUSE_STATUS_CHANGED);
      if (liveData != null) {
        liveData.setValue(true);
      }
    }
    // Registers shareSession as the native capture object before the share is resumed or started
    // below.
    setShareCaptureObject();

    // A camera share mutes video only when it was on before the share. Example: switching from a
    // screen share with video on keeps the flag through the switch, so the camera start mutes
    // video here.
    if (viewType == ShareContentViewType.Camera) {
      if (ConfDataHelper.getInstance().getIsVideoOnBeforeShare()) {
        if (videoConfModel != null) {
          videoConfModel.muteVideo(true);
        } else {
          ZmExceptionDumpUtils.throwNullPointException("onMyShareStarted");
        }
        ConfDataHelper.getInstance().setIsVideoOnBeforeShare(true);
      }
    }

    // An already running native share is resumed. Otherwise the presenter UI receives START and
    // the session is marked as sharing.
    if (ShareMgr.getInstance().isShareStarted()) {
      ShareMgr.getInstance().resumeShare();
    } else {
      ZmMutableLiveData<ZmPresentShareStatus> liveData = getShareEvent3(ZmShareLiveDataType.PRESENTER_SHARE_STATUS);
      if (liveData != null) {
        liveData.setValue(ZmPresentShareStatus.START);
      }
      shareSession.setSharing(true);
    }

    ZmMutableLiveData<Boolean> shareStatusLiveData = getShareEvent3(ZmShareLiveDataType.SHARE_EVENT_MY_SHARE_STATUS_CHANGED);
    if (shareStatusLiveData != null) {
      shareStatusLiveData.setValue(true);
    }

    // 开始显示共享
    refreshShareUI(viewType);

    updateShareSceneState(true);

    // Must be set before checkShareViewVisible. changeShareViewVisibility2 closes the view
    // whenever sharing is false.
    sharing = true;

    checkShareViewVisible(annotateConfInstType);
    // Cleared so that the next start is treated as a fresh share by the video-flag logic above.
    ConfDataHelper.getInstance().setSwitchSharing(false);
  }

  /**
   * 处理本地共享终止的事件
   */
  public void onMyShareStopped() {
    ZMLog.i(getTag(), "onMyShareStopped");
    if (confViewModel == null) {
      return;
    }
    postMyShareStatus(false);
    // Captured before the session is stopped. It decides whether the view is force-closed here and
    // whether ShareMgr.stopShare runs at the end.
    boolean shareStarted = ShareMgr.getInstance().isShareStarted();
    shareSession.stopSession();
    // When no native share runs, the view is force-closed immediately with the annotate inst type
    // of the share that just ended.
    if (!shareStarted) {
      changeShareViewVisibility2(annotateConfInstType, true);
    }
    ZmMutableLiveData<Boolean> liveData = getShareEvent3(ZmShareLiveDataType.SHARE_EVENT_MY_SHARE_STATUS_CHANGED);
    if (liveData != null) {
      liveData.setValue(false);
    }
    updateShareSceneState(false);
    refreshShareUI(shareContentViewType);
    /*
      如果在开始共享时候，没有关闭视频，则相应的会自动关闭视频，这里还需要重新打开视频
     */
    if (ConfDataHelper.getInstance().getIsVideoOnBeforeShare()) {
      if (confViewModel != null) {
        VideoConfModel videoConfModel =
        confViewModel.getConfModel(VideoConfModel.class.getName());
        if (videoConfModel != null) {
          videoConfModel.muteVideo(false);
        } else {
          ZmExceptionDumpUtils.throwNullPointException("onMyShareStopped");
        }
      } else {
        ZmExceptionDumpUtils.throwNullPointException("onMyShareStopped");
      }
    }

    if (shareStarted) {
      ShareMgr.getInstance().stopShare();
    }
    // The sharer fields and the sharing flag are reset last, after video has been restored and the
    // native share stopped.
    currentSharerUserId = 0;
    annotateConfInstType = AnnotateHelper.getDefaultInstType();
    sharing = false;
  }

  /**
   * Events about my own annotation, while my share is annotating, are handled by ShareMgr. All
   * other start-up events go to the share view observer instead.
   */
  private void onAnnotateStartedUp(AnnotateStartedUpEvent data) {
    ZMLog.d(getTag(), "onAnnotateStartedUp: ");
    if (shareSession.isShareAnnotating() && data.isMySelfAnnotation()) {
      ShareMgr.getInstance().handleAnnotateStartedUp(data);
    } else {
      ZmMutableLiveData<AnnotateStartedUpEvent> liveData =
          getAnnotationEvent3(ZmAnnotationLiveDataType.SHAREVIEW_ONANNOTATESTARTEDUP);
      if (liveData != null) {
        liveData.setValue(data);
      }
    }
  }

  /**
   * Annotation on my own share is stopped directly through ShareMgr. Otherwise the share view
   * observer is told annotation has shut down.
   */
  private void onAnnotateShutdown() {
    ZMLog.d(getTag(), "onAnnotateShutDown: ");
    if (shareSession.isShareAnnotating()) {
      //关闭画笔
      ShareMgr.getInstance().stopAnnotation();
    } else {
      ZmMutableLiveData<Boolean> liveData = getAnnotationEvent3(ZmAnnotationLiveDataType.SHAREVIEW_ONANNOTATESHUTDOWN);
      if (liveData != null) {
        liveData.setValue(true);
      }
    }
  }

  private void onAnnotateAttendeeStartDraw() {
    ZMLog.d(getTag(), "onAnnotateAttendeeStartDraw: ");
    ZmMutableLiveData<Boolean> liveData =
        getAnnotationEvent3(ZmAnnotationLiveDataType.SHAREVIEW_ONANNOTATEONATTENDEESTARTDRAW);
    if (liveData != null) {
      liveData.setValue(true);
    }
  }

  private void onWBPageChanged(WBPageChangedEvent data) {
    ZMLog.d(getTag(), "onWBPageChanged: ");
    ZmMutableLiveData<WBPageChangedEvent> liveData = getShareEvent3(ZmShareLiveDataType.SHAREVIEW_ONWBPAGECHANGED);
    if (liveData != null) {
      liveData.setValue(data);
    }
  }


  /**
   * Asks the share UI to prompt for a file to share.
   */
  public void onAskShareFile() {
    ZmMutableLiveData<Boolean> liveData = getShareEvent3(ZmShareLiveDataType.PT_ASK_SHAREFILE);
    if (liveData != null) {
      liveData.setValue(true);
    }
  }

  /**
   * 根据当前活动共享用户和共享状态更新共享UI
   */
  public void onShareActiveUser() {
    if (confViewModel == null) {
      return;
    }
    ShareSessionMgr shareSessionMgr = ShareComponentHolder.getShareSessionMgr();
    if (shareSessionMgr == null) {
      return;
    }
    // Without active share info, the defaults are the default inst type and user 0. isMyselfShare
    // counts user 0 as myself.
    int instType = AnnotateHelper.getDefaultInstType();
    long userId = 0;
    ConfAppProtos.ActiveShareUserInfo shareUserInfo =
        shareSessionMgr.getActiveShareUserInfo();
    if (shareUserInfo != null) {
      instType = shareUserInfo.getConfInstType();
      userId = shareUserInfo.getActiveUserID();
    }
    // The visible status comes from the session manager of the active user's inst type, not from
    // the one used above to read the user info.
    ShareSessionMgr sessionMgr = ConfInstComponentHolder.getShareSessionMgr(instType);
    if (sessionMgr == null) {
      return;
    }
    //这里用的是SDK提供的共享Session的共享状态
    int status = sessionMgr.getVisibleShareStatus();
    boolean isMySelfShare = isMyselfShare(instType, userId);
    //这里使用的是UI记录的共享状态
    int uiStatus = ShareStatusMgr.getInstance().getShareCount();
    ShareActiveUser currentShareActiveUser =
    ConfSettingsManager.getInstance().getActiveShareUser();
    ZMLog.i(getTag(),
        "onShareActiveUser, current: isMySelf=%b, type=%d, userId=%d, status=%d",
        isMyselfShare(currentShareActiveUser.getInstType(), currentShareActiveUser.getUserId()),
        currentShareActiveUser.getInstType(),
        currentShareActiveUser.getUserId(),
        uiStatus);

    ZMLog.i(getTag(),
        "onShareActiveUser,    dest: isMySelf=%b, type=%d, userId=%d, status=%d, shareSessionType=%d",
        isMySelfShare, instType, userId, status, sessionMgr.getShareSessionType());
    // Share dialogs are dismissed on every call except when the active share belongs to inst type
    // 2.
    if (instType != 2) {
      ShareDialogUtils.dismissShareDialogs();
    }
    // 与之前相同的共享同一个状态，返回
    if (uiStatus == status && ConfSettingsManager.getInstance()
        .isSameActiveShareUser(instType, userId)) {
      ZMLog.i(getTag(), "onShareActiveUser, sameShareActiveUser and same status");
      onShareStateChange();
      return;
    }

    // Status 2 for someone other than myself is logged and ignored. Only the green-room
    // notification is sent.
    if (status == 2 && !isMySelfShare) {
      ZMLog.e(getTag(), "onShareActiveUser: only happen when sharescreen grap other's view");
      onShareStateChange();
      return;
    }

    // The new active user is posted before the scene controller resets the share scene.
    postActiveShareUserChanged(instType, userId);

    SceneController sceneController = confViewModel.getConfModel(SceneController.class.getName());
    if (sceneController != null) {
      sceneController.onShareSceneChanged();
      sceneController.onShareSceneReset();
      sceneController.onShareActivated();
    }

    // 根据共享状态去做相应的改变
    if (status == 2) {
      if (uiStatus == 3) {
        resetActiveShareUser();
      }
      onMyShareStarted();
      ConfSettingsManager.getInstance()
          .setActiveShareUser(ConfMgr.getInstance().getConfInstInfo().getConfinstType(), 0);
    } else if (status == 3) {
      if (!isMySelfShare) {
        if (uiStatus == 2) {
          if (AudioUtil.isPresentToRoomActive()) {
            PTAppDelegation.getInstance().stopPresentToRoom(false);
            return;
          }

          if (ShareDialogUtils.isShareAlertShowing(ZMActivity.getFrontActivity())) {
            return;
          }

          onMyShareStopped();
          BarrierUtils.resetShareState();
        }
        ConfSettingsManager.getInstance().setActiveShareUser(instType, userId);
        updateShareScene(userId);
        postActiveShareUserChanged(instType, userId);
        onOtherShareStatusChanged(true);
      }
    } else if (status != 1) {
      if (status == 0) {
        if (uiStatus == 2) {
          if (AudioUtil.isPresentToRoomActive()) {
            PTAppDelegation.getInstance().stopPresentToRoom(false);
            return;
          }
          onMyShareStopped();
        } else if (uiStatus == 3) {
          onOtherShareStatusChanged(false);
        }
        ConfSettingsManager.getInstance().setActiveShareUser(instType, userId);

        // 没有共享源时关闭共享的UI
        changeShareViewVisibility2(instType, true);
        resetActiveShareUser();
      } else {
        ConfSettingsManager.getInstance().setActiveShareUser(instType, userId);
        resetActiveShareUser();
      }
    }

    // Every call that reaches this point posts the remote-control privilege for the resolved user.
    onUserGetRemoteControlPrivilege(instType, userId);

    //更新UI状态枚举
    ShareStatusMgr.getInstance().setShareCount(status);

    onShareStateChange();
  }

  /**
   * 重置活动共享用户并更新共享场景
   */
  private void resetActiveShareUser() {
    if (confViewModel == null) {
      return;
    }
    int defaultInstType = AnnotateHelper.getDefaultInstType();
    postActiveShareUserChanged(defaultInstType, 0);

    updateShareScene(0);
  }

  private void postActiveShareUserChanged(int instType, long userId) {
    ZmMutableLiveData<ShareActiveUser> liveData = getUICmdLiveData(ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED);
    if (liveData != null) {
      liveData.setValue(new ShareActiveUser(instType, userId));
    }
  }

  /**
   * After this reset, the next onShareActiveUser compares the SDK status against 0.
   */
  public void resetVisibleShareStatus() {
    ShareStatusMgr.getInstance().setShareCount(0);
  }

  /**
   * Needs a front activity. The camera content is created only when the CAMERA permission check
   * passes and session type 5 can start. It carries the current camera id, with safeString
   * applied.
   */
  public void startCameraShare() {
    ZMActivity activity = ZMActivity.getFrontActivity();
    if (activity == null) {
      return;
    }
    // 启动相机共享功能,权限检查
    if (ZmPermissionUtils.checkAndRequestPermission(activity, "android.permission.CAMERA", 2004)) {
      if (canStartShare(5)) {
        currentShareContent = new ShareContentInfo<>(ShareContentViewType.Camera, ZmStringUtils.safeString(VideoUtils.getCurrentCameraId(true)));
      }
    }
  }

  public void stopShare() {
    // While present-to-room is active, stopping it replaces the rest of this method, and the view
    // and flags are left as they are.
    if (ShareMgr.getInstance().isShareStarted() && AudioUtil.isPresentToRoomActive()) {
      PTAppDelegation.getInstance().stopPresentToRoom(true);
      return;
    }
    // Force-closes the share view for my own conf inst type before the native share is stopped.
    changeShareViewVisibility2(ConfMgr.getInstance().getConfInstInfo().getConfinstType(), true);

    if (ShareMgr.getInstance().isShareStarted()) {
      ShareSessionMgr.setAnnotateDisableWhenStopShare();
    }
    BarrierUtils.resetShareState();
    // After the native stop, the attendee-annotation setting is reapplied from the annotation
    // session. A missing annotation session returns before sharing is cleared.
    if (ShareMgr.getInstance().isShareStarted()) {
      ShareMgr.getInstance().stopShare();
      ShareSessionMgr sessionMgr = ConfMgr.getInstance().getShareSessionMgr();
      if (sessionMgr != null) {
        AnnotationSession session = AnnotationSessionHelper.getSession(
            ConfMgr.getInstance());
        if (session == null) {
          return;
        }
        sessionMgr.DisableAttendeeAnnotationForMySharedContent(session.getAttendeeAnnotateDisable());
      }
    }
    sharing = false;
  }

  /**
   * 从屏幕共享切换到摄像头共享
   */
  public void switchToCameraShare() {
    ConfDataHelper.getInstance().setSwitchSharing(true);
    ConfDataHelper.getInstance().setKeepFlashLightStatus(true);
    BarrierUtils.resetShareState();
    onMyShareStopped();
    ShareStatusMgr.getInstance().setShareCount(0);
    selectShareType(ShareOptionType.SHARE_CAMERA);
    ConfDataHelper.getInstance().setKeepFlashLightStatus(false);
  }

  private void sinkShareUserReceivingStatus(int instType, long userId) {
    ZMLog.i(getTag(), "sinkShareUserReceivingStatus, userId=%s", userId);
    onShareUserReceivingStatus(instType, userId);
  }

  /**
   * Starts the session with the given type, then runs a non-forced visibility check. While sharing
   * is still false, that check closes the share view.
   */
  private void beginShareSession(int sessionType) {
    shareSession.startSession(sessionType);

    changeShareViewVisibility2(ConfMgr.getInstance().getConfInstInfo().getConfinstType(), false);
  }

  /**
   * 启动webview共享功能
   *
   * @param url webview 需要启动的共享入口
   */
  public void startShareWebview(@NonNull String url) {
    if (BarrierUtils.isSharing()) {
      ZMLog.i(getTag(), "startShareWebview: you are sharing now, close that sharing!");
      stopShareScreen();
      ShareStatusMgr.getInstance().setShareCount(0);
    }
    if (canStartShare(6)) {
      currentShareContent = new ShareContentInfo<>(ShareContentViewType.WebView, new ShareWebContent(url));
    }
  }

  /**
   * Observers receive the inst type and user together as one value.
   */
  public void onUserGetRemoteControlPrivilege(int instType, long userId) {
    ZMLog.d(getTag(), "onUserGetRemoteControlPrivilege: ");
    ZmMutableLiveData<UserInstTypeInfo> liveData =
        getShareEvent3(ZmShareLiveDataType.ON_USER_GET_REMOTE_CONTROL_PRIVILEGE);
    if (liveData != null) {
      liveData.setValue(new UserInstTypeInfo(instType, userId));
    }
  }

  public ShareContentViewType getShareContentViewType() {
    return shareContentViewType;
  }

  /**
   * handleActiveUserForScreenShare returns false on every path, so the ON_SHARE_ACTIVE_USER event
   * is posted on every call. That call only adds the integration launches.
   */
  public void sinkShareActiveUser(long userId) {
    ZMLog.i(getTag(), "sinkShareActiveUser, userId=%d", userId);
    if (handleActiveUserForScreenShare()) {
      return;
    }
    ZmMutableLiveData<Boolean> liveData =
        getShareEvent3(ZmShareLiveDataType.ON_SHARE_ACTIVE_USER);
    if (liveData != null) {
      liveData.setValue(true);
    }
  }

  public void sinkShareViewVisible(int instType) {
    checkShareViewVisible(instType);
  }

  public void closeAnnotationView() {
    if (confViewModel == null) {
      return;
    }
    ZmMutableLiveData<Boolean> liveData =
        getAnnotationEvent3(ZmAnnotationLiveDataType.CLOSE_ANNOTATION_VIEW);
    if (liveData != null) {
      liveData.setValue(true);
    }
  }

  /**
   * The scene controller is updated first. Then sharing is set and the view is shown only when the
   * share scene is on or the immersive share fragment is open.
   */
  private void onShareUserReceivingStatus(int instType, long userId) {
    ZMLog.i(getTag(), "onShareUserReceivingStatus");
    if (confViewModel == null) {
      return;
    }

    SceneController sceneController = confViewModel.getConfModel(SceneController.class.getName());
    if (sceneController != null) {
      sceneController.onUserReceivingStatus(instType, userId);
    }
    if (confViewModel == null) {
      return;
    }
    sharing = true;
    if (isSharingNow() || ZmImmersiveMgr.getInstance().isInImmersiveShareFragment()) {
      changeShareViewVisibility2(instType, false);
    }
  }

  private void postRemoteControlStarted(long userId) {
    ZMLog.d(getTag(), "remoteControlStarted: ");
    ZmMutableLiveData<Long> liveData = getShareEvent3(ZmShareLiveDataType.REMOTE_CONTROL_STARTED);
    if (liveData != null) {
      liveData.setValue(userId);
    }
  }

  //-------Private----------------------------------

  private void onOtherShareStatusChanged(boolean start) {
    ZMLog.i(getTag(), "onOtherShareStatueChanged, userId=%d", currentSharerUserId);
    cancelLoadLocalFileTask();
    ZmMutableLiveData<Boolean> liveData =
        getShareEvent3(ZmShareLiveDataType.SHARE_EVENT_OTHER_SHARE_STATUS_CHANGED);
    if (liveData != null) {
      liveData.setValue(start);
    }

    if (!start) {
      currentSharerUserId = 0;
      annotateConfInstType = AnnotateHelper.getDefaultInstType();

      shareSession.setPresenter(false);

      sharing = false;
      closeShareView();
      finishPendingShare(false);
    }
  }

  /**
   * Empty or null file names are ignored. Otherwise the PDF uses session type 6.
   */
  public void startPdfShare(String fileName) {
    if (ZmStringUtils.isEmptyOrNull(fileName)) {
      return;
    }
    if (canStartShare(6)) {
      currentShareContent = new ShareContentInfo<>(ShareContentViewType.PDF, fileName);
    }
  }

  /**
   * With an observer, the CameraPic content is posted and marked as a switch so the earlier video
   * state is kept, then session 6 and the start handling run directly. Without an observer, the
   * bitmap is recycled and an invalid-image dialog is requested, so callers must not reuse it.
   */
  public void startBitmapShare(@NonNull Bitmap bitmap) {
    ZmMutableLiveData<ShareContentInfo<Bitmap>> startShare2 = getShareEvent3(ZmShareLiveDataType.PRESENTER_SELECT_SHARE_START);
    if (startShare2 != null) {
      startShare2.setValue(new ShareContentInfo<Bitmap>(ShareContentViewType.CameraPic, bitmap));
      shareContentViewType = ShareContentViewType.CameraPic;
      ConfDataHelper.getInstance().setSwitchSharing(true);
      beginShareSession(6);
      onMyShareStarted();
    } else {
      bitmap.recycle();
      ZmMutableLiveData<Integer> failedLiveData = getConfDialogEvent3(ZmConfDialogLiveDataType.SHOW_SHARE_START_FAILED);
      if (failedLiveData != null) {
        failedLiveData.setValue(R.string.zm_alert_invalid_image);
      }
    }
  }

  /**
   * @param instType 当前场景的InstType
   */
  public void checkShareViewVisible(int instType) {
    checkConfSupportOrEnableAnnotate(instType);
    ZMLog.w(getTag(), "checkShareViewIsCanVisible mbPresenter:%b", shareSession.isPresenter());
    changeShareViewVisibility2(instType, false);
  }

  /**
   * Inst type 2 never counts as myself, and user 0 always does. Other users are checked against
   * that inst type's conference status, and a missing status gives false. Example: inst type 1,
   * user 0 gives true without any lookup.
   */
  private boolean isMyselfShare(int instType, long userId) {
    if (instType == 2) {
      return false;
    }
    if (userId == 0) {
      return true;
    }
    ConfStatus status = ConfMgr.getInstance().getConfStatus(instType);
    if (status == null) {
      return false;
    }
    return status.isMyself(userId);
  }

  public void setSharePresenter(boolean isPresenter) {
    shareSession.setPresenter(isPresenter);
  }

  /**
   * Annotation is enabled when the session's share type is 3 or the sender supports annotation.
   * The result is also posted to observers. A missing view model or session manager returns false
   * without posting.
   */
  public boolean checkConfSupportOrEnableAnnotate(int instType) {
    boolean bSupportAnnotate = false;
    if (confViewModel == null) {
      return bSupportAnnotate;
    }
    ShareSessionMgr sessonMgr = ConfInstComponentHolder.getShareSessionMgr(instType);
    if (sessonMgr == null) {
      return bSupportAnnotate;
    }
    if (shareSession.getShareType() == 3 || sessonMgr.senderSupportAnnotation(currentSharerUserId)) {
      bSupportAnnotate = true;
    }
    ZMLog.w(
        getTag(), "checkConfSupportOrEnableAnnotate mCurSharerUser:%d bSupportAnnotate:%b type=%d",
        currentSharerUserId, bSupportAnnotate, instType);

    ZmMutableLiveData<Boolean> liveData = getAnnotationEvent3(ZmAnnotationLiveDataType.SHAREVIEW_ANNOTATIONENABLE);
    if (liveData != null) {
      liveData.setValue(bSupportAnnotate);
    }
    return bSupportAnnotate;
  }

  public void refreshShareUI(ShareContentViewType type) {
    ZmMutableLiveData<ShareContentViewType> liveData = getShareEvent3(ZmShareLiveDataType.SHAREVIEW_REFRESHUI);
    if (liveData != null) {
      liveData.setValue(type);
    }
  }

  /**
   * Visible only while the share scene is on and the scene controller reports it visible.
   */
  private boolean isShareSceneVisible() {
    if (confViewModel == null) {
      return false;
    }
    if (!isSharingNow()) {
      return false;
    }
    SceneController sceneController = confViewModel.getConfModel(SceneController.class.getName());
    return sceneController != null && sceneController.isSceneVisible();
  }

  /**
   * Reads the share-mode flag, unlike isSharingNow, which reads the share-scene flag of the same
   * scene state.
   */
  private boolean isInShareMode() {
    if (confViewModel == null) {
      return false;
    }
    SceneConfModel sceneConfModel = confViewModel.getConfModel(SceneConfModel.class.getName());
    if (sceneConfModel != null) {
      return sceneConfModel.getSceneState().isShareModeOn();
    }
    return false;
  }

  private boolean isSharingNow() {
    if (confViewModel == null) {
      return false;
    }
    SceneConfModel sceneModel = confViewModel.getConfModel(SceneConfModel.class.getName());
    if (sceneModel != null) {
      return sceneModel.getSceneState().isShareSceneOn();
    }
    return false;
  }

  /**
   * Nothing is closed while my share is annotating. Otherwise the waiting indicator is hidden,
   * STOP is posted, the view type is reset to UnKnown, and the share scene is switched out and
   * deactivated.
   */
  private void closeShareView() {
    if (confViewModel == null) {
      return;
    }

    if (shareSession.isShareAnnotating()) {
      return;
    }
    CameraLog.log("closeShareView");
    dismissWaiting();

    ZmMutableLiveData<ZmPresentShareStatus> endShareLiveData = getShareEvent3(ZmShareLiveDataType.PRESENTER_SHARE_STATUS);
    if (endShareLiveData != null) {
      endShareLiveData.setValue(ZmPresentShareStatus.STOP);
    }
    shareContentViewType = ShareContentViewType.UnKnown;
    refreshShareUI(shareContentViewType);

    //SwitchoutFromShare
    ZmMutableLiveData<Boolean> switchOutLiveData = getShareEvent3(ZmShareLiveDataType.SWITCHOUT_FROM_SHARE);
    if (switchOutLiveData != null) {
      switchOutLiveData.setValue(true);
    }

    //SetShareSceneActive:false
    SceneConfModel sceneModel = confViewModel.getConfModel(SceneConfModel.class.getName());
    if (sceneModel != null) {
      sceneModel.setShareSceneActive(false);
    }
  }

  private void dismissWaiting() {
    if (confViewModel != null) {
      SceneController sceneController = confViewModel.getConfModel(SceneController.class.getName());
      if (sceneController != null) {
        sceneController.setWaitingShown(false);
      } else {
        ZmExceptionDumpUtils.throwNullPointException("dismissWaiting");
      }
    }
  }

  @Nullable
  private ListItemInfo createSharePermissionRequest() {
    CmmUser user = ConfMgr.getInstance().getConfContext().getMyself();
    if (user == null) {
      return null;
    }
    ShareSessionMgr confShareSession = ConfMgr.getInstance().getConfContext()
        .getShareObj();

    ShareSessionMgr interpretationSharSession = ShareComponentHolder.getShareSessionMgr();

    if (confShareSession == null || interpretationSharSession == null) {
      return null;
    }

    int type = confShareSession.getShareSettingType();
    boolean allowPresenterStartShare = (type == 2);
    boolean allowHostAndPresenterStartShare = type == 3;

    boolean shareLocked = ConfMgr.getInstance().getShareStatusMgr().isShareLocked();
    boolean isHostOrCohost = user.isHost() || user.isCoHost() || user.isBOModerator();
    boolean isViewPureAudio = interpretationSharSession.isViewingPureComputerAudio();
    IConfStatus confStatus = ConfMgr.getInstance().getConfStatus(1);
    boolean isShareDisabledByInfoBarrier = confStatus == null ? false : confStatus.isShareDisabledByInfoBarrier();
    boolean needPermissionRequest = false;
    int reason = -1;
    if (ConfSettingsManager.getInstance().getShareMode() == 2) {
      needPermissionRequest = true;
      reason = 6;
    } else {
      if (!isHostOrCohost && (shareLocked || !allowPresenterStartShare)) {
        //锁定共享或权限不够
        if (shareLocked) {
          reason = 1;
          needPermissionRequest = true;
        } else if (BarrierUtils.isCameraShareRestricted() || BarrierUtils.isScreenShareRestricted()) {
          reason = 2;
          needPermissionRequest = true;
        } else if (isShareDisabledByInfoBarrier) {
          reason = 4;
          needPermissionRequest = true;
        }
      } else {
        if (BarrierUtils.isCameraShareRestricted() || BarrierUtils.isScreenShareRestricted()) {
          if (!isHostOrCohost || !allowHostAndPresenterStartShare) {
            reason = 3;
            needPermissionRequest = true;
          }
        }
      }
    }

    if (!needPermissionRequest && ConfDataHelper.getInstance().isShowShareFileTip()) {
      reason = 5;
      needPermissionRequest = true;
    }

    if (needPermissionRequest) {
      return new ListItemInfo(isViewPureAudio, reason);
    }
    return null;
  }

  /**
   * Runs only while the native share is started. It repeats onShareActiveUser's status lookup but
   * only launches the integration UI, in three cases: status 2 from inst type 2 for someone else,
   * status 3 for another user over my stored 2, and status 0 over stored 2. It never updates the
   * stored count.
   */
  private boolean handleActiveUserForScreenShare() {
    ZMActivity frontActivity = ZMActivity.getFrontActivity();
    if (frontActivity == null) {
      return false;
    }
    if (!ShareMgr.getInstance().isShareStarted()) {
      return false;
    }
    ShareSessionMgr interpretationShareSessionMgr = ShareComponentHolder.getShareSessionMgr();
    if (interpretationShareSessionMgr == null) {
      return false;
    }
    int instType = AnnotateHelper.getDefaultInstType();
    long userId = 0;
    ConfAppProtos.ActiveShareUserInfo shareUserInfo =
        interpretationShareSessionMgr.getActiveShareUserInfo();
    if (shareUserInfo != null) {
      instType = shareUserInfo.getConfInstType();
      userId = shareUserInfo.getActiveUserID();
    }
    ShareSessionMgr sessionMgr = ConfInstComponentHolder.getShareSessionMgr(instType);
    if (sessionMgr == null) {
      return false;
    }
    //这里用的是SDK提供的共享Session的共享状态
    int status = sessionMgr.getVisibleShareStatus();
    boolean isMySelfShare = isMyselfShare(instType, userId);
    //这里使用的是UI记录的共享状态
    int uiStatus = ShareStatusMgr.getInstance().getShareCount();
    ShareActiveUser currentShareActiveUser =
        ConfSettingsManager.getInstance().getActiveShareUser();

    ZMLog.i(getTag(),
        "handleActiveUserForScreenShare, current: isMySelf=%b, type=%d, userId=%d, status=%d",
        isMyselfShare(currentShareActiveUser.getInstType(), currentShareActiveUser.getUserId()),
        currentShareActiveUser.getInstType(),
        currentShareActiveUser.getUserId(),
        uiStatus);

    ZMLog.i(getTag(),
        "handleActiveUserForScreenShare,    dest: isMySelf=%b, type=%d, userId=%d, status=%d",
        isMySelfShare, instType, userId, status);

    if (uiStatus == status &&
        ConfSettingsManager.getInstance().isSameActiveShareUser(instType, userId)) {
      ZMLog.i(getTag(), "handleActiveUserForScreenShare, sameShareActiveUser and same status");
      return false;
    }

    if (status == 2) {
      if (isMySelfShare) {
        return false;
      }
      if (instType == 2) {
        ShareUIHelper.launchIntegration();
      }
    } else if (status == 3) {
      if (!isMySelfShare && uiStatus == 2) {
        ShareUIHelper.launchIntegration();
      }
    } else if (status == 0 && uiStatus == 2) {
      ShareUIHelper.launchIntegration();
    }
    return false;
  }

  /**
   * Pending content is shown only when requested. The UI is refreshed either way with the current
   * view type.
   */
  private void finishPendingShare(boolean isShouldShotPendingViews) {
    if (isShouldShotPendingViews && currentShareContent != null) {
      showShareView(currentShareContent);
      currentShareContent = null;
    }
    refreshShareUI(this.shareContentViewType);
  }

  private void postShareViewVisibleChanged(boolean visible) {
    ZmMutableLiveData<Boolean> liveData = getShareEvent3(ZmShareLiveDataType.SHAREVIEW_VISIBLE_CHANGED);
    if (liveData != null) {
      liveData.setValue(visible);
    }
  }

  /**
   * An already cancelled task is just dropped. A live one is cancelled with true and then dropped.
   */
  public void cancelLoadLocalFileTask() {
    if (loadLocalFileTask == null) {
      return;
    }
    if (loadLocalFileTask.isCancelled()) {
      loadLocalFileTask = null;
      return;
    }
    ZMLog.d(getTag(), "cancleLoadLocalFileTask");
    loadLocalFileTask.cancel(true);
    loadLocalFileTask = null;
  }

  /**
   * Stops the current share and notifies that screen share was stopped.
   */
  private void stopShareScreen() {
    if (ShareMgr.getInstance().isShareStarted() && AudioUtil.isPresentToRoomActive()) {
      stopShare();
    } else {
      stopShare();
      ZmMutableLiveData<Boolean> liveData = getShareEvent3(ZmShareLiveDataType.SHARE_CLICK_STOP_SCREEN_SHARE);
      if (liveData != null) {
        liveData.setValue(true);
      }
    }
  }

  /**
   * Uses postValue, unlike most events here. Cancelling the local file load happens for both start
   * and stop.
   */
  public void postMyShareStatus(boolean isStarted) {
    cancelLoadLocalFileTask();
    ZmMutableLiveData<Boolean> liveData = getShareEvent3(ZmShareLiveDataType.PRESENTER_MY_SHARE_STATUE_CHANGED);
    if (liveData != null) {
      liveData.postValue(isStarted);
    }
  }

  private void updateShareSceneState(boolean isSharing) {
    if (confViewModel == null) {
      return;
    }
    ShareStateConfModel shareStateModel = confViewModel.getConfModel(ShareStateConfModel.class.getName());
    if (shareStateModel != null) {
      shareStateModel.onShareStateChanged(isSharing);
    }
  }

  /**
   * 根据共享过程状态去更新Scene来切换共享源
   *
   * @param userId 当前共享源
   */
  private void updateShareScene(long userId) {
    if (confViewModel == null) {
      return;
    }
    SceneConfModel sceneModel = confViewModel.getConfModel(SceneConfModel.class.getName());
    if (sceneModel == null) {
      return;
    }

    if (userId > 0) {
      SceneController sceneController = confViewModel.getConfModel(SceneController.class.getName());
      if (sceneController == null) {
        return;
      }
      sceneController.setWaitingShown(true);
      if (!sceneModel.getSceneState().isShareSceneOn()) {
        //重置为初始状态
        shareContentViewType = ShareContentViewType.UnKnown;
        refreshShareUI(shareContentViewType);

        sceneModel.setSceneUIInfo(
            new ZmSceneUIInfo(2,
                new ZmMainSceneUIInfo<>(2, null)));
      }else {
        sceneController.refreshSceneLayout();
      }
    } else {
      if (sceneModel.getSceneState().isShareSceneOn()) {
        ConfSettingsManager.getInstance().setActiveShareUser(ConfMgr.getInstance().getConfInstInfo().getConfinstType(), 0);
        sceneModel.setShareSceneActive(true);
      }
    }
  }

  /**
   * Only sent while in the green room. Outside it the call does nothing.
   */
  private void onShareStateChange() {
    if (!GRMgr.getInstance().isInGR()) {
      return;
    }
    ZMLog.i(getTag(), "onShareStateChange");
    ZmMutableLiveData<Boolean> liveData = getShareEvent3(ZmShareLiveDataType.SHARE_EVENT_SHARE_STATE_CHANGE_IN_GREENROOM);
    if (liveData != null) {
      liveData.setValue(true);
    }
  }

  /*
   * 把ShareSession设置为ShareSessionMgr的CaptureObject
   */
  private boolean setShareCaptureObject() {
    ShareSessionMgr mgr = ConfMgr.getInstance().getShareSessionMgr();
    return mgr != null && mgr.setCaptureObject(shareSession);
  }

  /**
   * Whiteboard content has no payload and uses session type 3.
   */
  private void startWhiteboardShare() {
    if (canStartShare(3)) {
      currentShareContent = new ShareContentInfo<>(ShareContentViewType.WhiteBoard, null);
    }
  }

  /**
   * Returns false while annotating, without a scene model, or without an observer. The caller then
   * stops the share. The scene switches to the share layout first when share mode is off. The view
   * type is updated even when no observer receives the content.
   */
  private boolean showShareView(@NonNull ShareContentInfo<?> info) {
    ZMLog.d(getTag(), "showShareView: ");
    if (confViewModel == null) {
      return false;
    }
    if (shareSession.isShareAnnotating()) {
      return false;
    }
    SceneConfModel sceneModel = confViewModel.getConfModel(SceneConfModel.class.getName());
    if (sceneModel == null) {
      return false;
    }
    if (!isInShareMode()) {
      sceneModel.setSceneUIInfo(
        new ZmSceneUIInfo(2,
          new ZmMainSceneUIInfo<>(3, null)));
    }

    shareContentViewType = info.getViewType();
    refreshShareUI(shareContentViewType);
    ZmMutableLiveData<ShareContentInfo> liveData = getShareEvent3(ZmShareLiveDataType.PRESENTER_SELECT_SHARE_START);
    if (liveData != null) {
      liveData.setValue(info);
      return true;
    }
    return false;
  }

  /**
   * Commands 20, 38 and 181 are forwarded to their inst live data, and only 181 uses postValue.
   * Other commands return false so the caller can report them as unhandled.
   */
  private boolean onConfStatusChanged(@NonNull CmdResult result) {
    ZMLog.i(getTag(), "onConfStatusChanged2, result=%s", result.toString());
    switch (result.getCmd()) {
      case 20: {
        ZmMutableLiveData<Boolean> liveData = getInstLiveData(20);
        if (liveData != null) {
          liveData.setValue(true);
        }
        break;
      }
      case 38: {
        ZmMutableLiveData<Boolean> liveData = getInstLiveData(38);
        if (liveData != null) {
          liveData.setValue(true);
        }
        break;
      }
      case 181: {
        ZmMutableLiveData<Boolean> liveData = getInstLiveData(181);
        if (liveData != null) {
          liveData.postValue(true);
        }
        break;
      }
      default:
        return false;
    }
    return true;
  }

  /**
   * After the parent declines, commands 63 to 68 are dispatched. Every case returns false,
   * dispatched or not.
   */
  @Override
  public boolean onUserStatusChanged(int instType, int cmd, long userId, int userAction) {
    if (super.onUserStatusChanged(instType, cmd, userId, userAction)) {
      return true;
    }

    ZMLog.d(getTag(), "onUserStatusChanged instType=%d cmd=%d userId=%d userAction=%d", instType, cmd, userId, userAction);
    switch (cmd) {
      case 63:
        sinkShareActiveUser(userId);
        break;
      case 64:
        sinkShareUserReceivingStatus(instType, userId);
        break;
      case 65:
        sinkShareViewVisible(instType);
        break;
      case 66:
        ZmMutableLiveData<UserInstTypeInfo> userLiveData = getMeetingLiveData(66);
        if (userLiveData != null) {
          userLiveData.setValue(new UserInstTypeInfo(instType, userId));
        }
        break;
      case 67:
        onUserGetRemoteControlPrivilege(instType, userId);
        break;
      case 68:
        postRemoteControlStarted(userId);
        break;
      default:
        return false;
    }

    return false;
  }

  /**
   * Entering silent view while a share runs stops my share, clears barrier state and resets the
   * stored count.
   */
  @Override
  public void onViewModeChanged(@NonNull ZmConfViewMode viewMode) {
    if (viewMode == ZmConfViewMode.SILENT_VIEW && BarrierUtils.isShareRunning()) {
      onMyShareStopped();
      BarrierUtils.resetShareState();
      ShareStatusMgr.getInstance().setShareCount(0);
    }
  }

  /**
   * handle share file request
   *
   * @param path The file path.
   */
  public void processShareFileRequest(@NonNull String path) {
    if (AudioUtil.isInSilentMode()) {
      ZMLog.d(getTag(), "processShareFileIntegrationRequest share isInSilentMode ");
      return;
    }
    ListItemInfo previousItem = createSharePermissionRequest();
    if (previousItem != null) {
      previousItem.setPosition(3);
      previousItem.setLabel(path);
      ZmMutableLiveData<ListItemInfo> liveData = getShareEvent3(ZmShareLiveDataType.PRESENTER_SHOW_SHARE_PERMISSION);
      if (liveData != null) {
        liveData.setValue(previousItem);
      }
    } else {
      startShareWebview(path);
    }
  }

  /**
   * handle permission request
   *
   * @param requestCode  请求权限上下文
   * @param permissions  请求权限
   * @param grantResults 权限授予结果
   */
  public void processAnnotationPermissionResult(int requestCode, @NonNull String permissions,
                                                int grantResults) {
    ZMLog.d(getTag(), "processAnnotationPermisionReuqest() called with: "
        + "requestCode = [" + requestCode + "], permission = [" + permissions
        + "], grantResult = [" + grantResults + "]");
    ZmMutableLiveData<PermissionResultInfo> liveData = getShareEvent3(ZmShareLiveDataType.SHAREVIEW_HANDLE_REQUESTPERMISSIONRESULT);
    if (liveData != null) {
      liveData.setValue(new PermissionResultInfo(requestCode, permissions, grantResults));
    }
  }

  /**
   * Handles the selected share option.
   */
  public void selectShareType(@NonNull ShareOptionType type) {
    ZMLog.d(getTag(), "selectShareType: type " + type);
    if (checkShareNetwork(type)) {
      AudioMuteHelper.recordShareOption(type);
      ZmMutableLiveData<ShareOptionType> liveData = getShareEvent3(ZmShareLiveDataType.PRESENTER_SELECT_SHARE_CONFIRM);
      switch (type) {
        case SHARE_IMAGE:
        case SHARE_URL:
        case SHARE_BOOKMARK:
        case SHARE_BOX:
        case SHARE_DROPBOX:
        case SHARE_ONE_DRIVE:
        case SHARE_GOOGLE_DRIVE:
        case SHARE_NATIVE_FILE:
        case SHARE_SCREEN:
        case SHARE_CUSTOM_SCREEN:
          if (liveData != null) {
            liveData.setValue(type);
          }
          break;
        case SHARE_CAMERA:
          ShareMgr.getInstance().setAnnotateEnabled(false);
          startCameraShare();
          break;
        case SHARE_WHITEBOARD:
          startWhiteboardShare();
          break;
        default:
          break;
      }
    }
  }

  private boolean checkShareNetwork(@NonNull ShareOptionType type) {
    return ShareUIHelper.checkShareNetwork(type);
  }

  /**
   * A forced call, a stopped share or an annotating session hides and closes the view. Otherwise
   * the view is shown only for a presenter, a visible share scene or the immersive fragment, after
   * any pending content is displayed. Example: sharing true, not presenter, scene hidden gives a
   * close.
   */
  public void changeShareViewVisibility2(int instType, boolean force) {
    ZMLog.d(getTag(), "changeShareViewVisibility() called with: confinsttyp = [" + instType + "], stopShare = ["
        + force + "]");
    //共享结束的时候，会通过强制变更可见性执行finish
    if (force || !sharing || shareSession.isShareAnnotating()) {
      postShareViewVisibleChanged(false);
      closeShareView();
      return;
    }
    //只有当是presenter或者share scene可见的时候才显示
    if (shareSession.isPresenter() || isShareSceneVisible() || ZmImmersiveMgr.getInstance().isInImmersiveShareFragment()) {
      // 如果有尚未进行的共享，在这里显示并刷新UI
      finishPendingShare(true);
      postShareViewVisibleChanged(true);
      checkConfSupportOrEnableAnnotate(instType);
    } else {
      postShareViewVisibleChanged(false);
      closeShareView();
    }
  }

  /**
   * The path and force flag are posted together for the observer to choose a share type from the
   * extension.
   */
  public void postShareByPathExtension(@NonNull String path, boolean force) {
    ZmMutableLiveData<NamedFlagInfo> liveData = getShareEvent3(ZmShareLiveDataType.SHARE_BYPATHEXTENSION);
    if (liveData != null) {
      liveData.setValue(new NamedFlagInfo(path, force));
    }
  }

  /**
   * The image URI is stored as pending content with session type 6.
   */
  public void startImageShare(Uri uri) {
    if (canStartShare(6)) {
      currentShareContent = new ShareContentInfo<>(ShareContentViewType.IMAGE, uri);
    }
  }

  /**
   * The screen-capture permission intent is forwarded to the presenter UI.
   */
  public void startShareScreen(@NonNull final Intent data) {
    ZMLog.d(getTag(), "startShareScreen: ");
    ZmMutableLiveData<Intent> liveData = getShareEvent3(ZmShareLiveDataType.PRESENTER_START_SHARE_SCREEN);
    if (liveData != null) {
      liveData.setValue(data);
    }
  }

  /**
   * Hides the waiting indicator before handing the captured bitmap to the UI.
   */
  public void switchToCameraPicture(@NonNull Bitmap bitmap) {
    dismissWaiting();
    ZmMutableLiveData<Bitmap> liveData = getShareEvent3(ZmShareLiveDataType.SWITCH_TO_SHARE_CAMERA_PICTURE);
    if (liveData != null) {
      liveData.setValue(bitmap);
    }
  }

  /**
   * handle activity result
   *
   * @param requestCode 请求code
   * @param resultCode  返回code
   * @param data        返回数据
   */
  public boolean onActivityResult2(int requestCode, int resultCode, @Nullable Intent data) {
    ZMLog.d(getTag(), "onActivityResult() called with: "
        + "requestCode = [" + requestCode + "], "
        + "resultCode = [" + resultCode + "], data = [" + data + "]");
    if (confViewModel == null) {
      return false;
    }
    SceneConfModel sceneConfModel =
        confViewModel.getConfModel(SceneConfModel.class.getName());
    if (sceneConfModel == null) {
      return false;
    }

    ZmMutableLiveData<ActivityResultInfo> liveData = getShareLiveData(ZmShareLiveDataType.PRESENTER_SHARE_ACTIVITY_REQUEST);
    if (BarrierUtils.isSharing() && sceneConfModel.getSceneState().isShareModeOn() &&
        BarrierUtils.isShareRequestCode(requestCode)) {
      if (liveData != null) {
        liveData.setValue(new ActivityResultInfo(requestCode, resultCode, data));
        return true;
      }
    } else if (BarrierUtils.isPermissionRequestCode(requestCode)) {
      if (liveData != null) {
        liveData.setValue(new ActivityResultInfo(requestCode, resultCode, data));
        return true;
      }
    }
    return false;
  }

  /**
   * On failure, a start-failed dialog is requested and no session opens. Callers pass session type
   * 3 for whiteboard, 5 for camera and 6 for PDF, image and web view.
   */
  private boolean canStartShare(int sessionType) {
    // 无法开始共享时，提示失败
    if (!BarrierUtils.isShareAvailable()) {
      ZMLog.i(getTag(), "startShare is failed");
      ZmMutableLiveData<Integer> failedLiveData = getConfDialogEvent3(ZmConfDialogLiveDataType.SHOW_SHARE_START_FAILED);
      if (failedLiveData != null) {
        failedLiveData.setValue(R.string.zm_alert_start_share_fail);
      }
      return false;
    }
    beginShareSession(sessionType);
    return true;
  }

  /**
   * @param key   key code
   * @param event key event
   * @return returns whether the event is finished
   */
  public boolean onKeyDown(int key, KeyEvent event) {
    if (confViewModel == null) {
      return false;
    }
    SceneController controller = confViewModel
        .getConfModel(SceneController.class.getName());
    if (controller == null) {
      ZmExceptionDumpUtils.throwNullPointException("onKeyDown");
      return false;
    }

    if (controller.isWaitingInput()) {
      switch (key) {
        case KeyEvent.KEYCODE_ENTER:
          controller.handleKeyCommand(1);
          break;
        case KeyEvent.KEYCODE_DEL:
          controller.handleKeyCommand(0);
          break;
        default:
          break;
      }
      return true;
    }

    if (BarrierUtils.isSharing()) {
      ZmMutableLiveData<KeyEventInfo> liveData = getShareEvent3(ZmShareLiveDataType.SHARE_ONKEY_DOWN);
      if (liveData != null) {
        liveData.setValue(new KeyEventInfo(key, event));
        return true;
      }
    }

    return false;
  }
}
