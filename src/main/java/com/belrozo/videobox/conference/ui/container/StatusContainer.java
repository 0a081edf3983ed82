/*
 * Drives the row of status indicators and small buttons at the top of the conference screen:
 * recording, live stream, lobby, focus mode, NDI, government environment, bandwidth limit, audio
 * watermark, unmute permission, interpretation language, polls, archiving, backstage prompts and
 * the conference-apps icon. initViews looks up the views and wires click handling, then initData
 * registers observers on the conference view models' live data and command streams. Each callback
 * re-reads state from ConfMgr, AudioUtil or a view model and updates one view's visibility, text
 * or accessibility description. Many refresh methods end with updateFlowPadding, so the top-left
 * Flow's parent gets side padding only while a referenced child is visible, and a shared Handler
 * runs delayed follow-ups until onDestroyView clears it.
 */
package com.belrozo.videobox.conference.ui.container;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.belrozo.annotate.AnnotateShareHelper;
import com.belrozo.videobox.AudioFeatureGate;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.common.UiDelays;
import com.belrozo.videobox.common.conf.MyBandwidthLimitInfo;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmConfAppMgr;
import com.belrozo.videobox.confapp.ConfAppMgrHolder;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.InterpretationMgr;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.component.ConfComponentHolder;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.actionsheet.RecordMgrHolder;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.model.ZmDialogFragmentType;
import com.belrozo.videobox.conference.model.data.AlertDialogData;
import com.belrozo.videobox.conference.model.data.BackstageJoinLeaveResult;
import com.belrozo.videobox.conference.model.data.ZmDialogTagType;
import com.belrozo.videobox.conference.model.message.ZmAlertDialogType;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.container.control.helper.ContainerViewHelper;
import com.belrozo.videobox.conference.ui.dialog.NewAppsWithRealTimeAccessBottomSheet;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.AppSignalConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.AudioConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.CommonConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ShareConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.StatusUIModel;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.ZmSceneConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.data.ArchiveStatusInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.ConfStatusInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.ConferenceUserInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.DialogData;
import com.belrozo.videobox.conference.viewmodel.model.data.LobbyUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.RecordStatusInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.StartRecordInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.TimeStateInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.TimedFlag;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypesInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfDialogLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmShareLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.dialogs.FocusModeMessageDialog;
import com.belrozo.videobox.dialogs.TopIndicatorBottomSheet;
import com.belrozo.videobox.fragment.MessageDialogFragment;
import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.conference.helper.BarrierUtils;
import com.belrozo.videobox.confstatus.ConfAudioManager;
import com.belrozo.videobox.confstatus.ImmersiveStatusMgr;
import com.belrozo.videobox.confstatus.ShareStatusMgr;
import com.belrozo.videobox.meeting.mgr.inst.ShareActiveUser;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conf.helper.MeetingUIHelper;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;
import com.belrozo.videobox.util.DialogUtils;
import com.belrozo.videobox.util.TextLinkUtil;
import com.belrozo.videobox.view.AvatarView;
import com.belrozo.videobox.view.TimedTipHelper;
import com.belrozo.videobox.view.TipFragmentHelper;

import java.util.HashMap;
import java.util.Objects;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.utils.ZmViewUtils;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.androidlib.widget.ZMTextButton;
import us.zoom.videomeetings.R;

/**
 * Uses getActivity, getMeetingControlContainer, liveDataHelper, shareLiveDataHelper and the
 * initialized flag from ConfBaseContainer. It is also the click listener for most of its views,
 * and onClick picks a branch by comparing the clicked view with the stored fields, so a view
 * reacts only if it is both kept in a field and given this listener.
 */
public class StatusContainer extends ConfBaseContainer implements View.OnClickListener {

  /**
   * Shows the name of the user who is starting a recording. It is hidden with INVISIBLE rather
   * than GONE, so the layout keeps its space.
   */
  @Nullable
  private TextView txtStartingRecord;
  /**
   * Flow helper whose referenced ids decide, in updateFlowPadding, whether the parent
   * ConstraintLayout gets horizontal padding.
   */
  @Nullable
  private Flow flowTopLeft;
  /**
   * Starts from PTAppDelegation's active-call state in initViews and then follows the values of
   * SIP_CALL_EVENT.
   */
  @Nullable
  private Button btnBackToCall;

  /**
   * Shown while the conference is NDI broadcasting, as read by updateNdiIndicator. onClick has a
   * privacy-dialog branch for it, but initViews gives it no listener.
   */
  @Nullable
  private AppCompatImageView imgNdi;
  @Nullable
  private AppCompatImageView imgGov;
  /**
   * Recording indicator. updateRecordStatus sets its visibility and decides whether it is
   * clickable; a click opens the record control dialog through TopTitleConfModel.
   */
  @Nullable
  private View panelRecordBtn;
  /**
   * Its animation is started or cleared by updateRecordStatus, depending on the CMR state and on
   * whether the current user is recording.
   */
  @Nullable
  private ImageView imgRecordAnim;

  /**
   * refreshVideoFocusMode attaches the click listener only while video focus mode is on and
   * removes it otherwise.
   */
  @Nullable
  private View panelFocusMode;
  /**
   * Conference-apps icon. It is driven both by toolbar visibility, in onToolbarVisibilityChanged,
   * and by app-list banner updates, in refreshViewAppsUi.
   */
  @Nullable
  private AppCompatImageView imgViewApps;
  /**
   * Clickable only when the live-stream details dialog can be opened; onClick checks this again on
   * every tap.
   */
  @Nullable
  private View panelLiveStream;
  @Nullable
  private View panelLobby;
  @Nullable
  private AppCompatImageView imgBandwidthLimit;
  @Nullable
  private AppCompatImageView imgAudioWatermark;
  @Nullable
  private AppCompatImageView imgUnmuteBtn;

  /**
   * Holds languageIcon and languageName. refreshInterpretationLanguage hides it first on every
   * refresh and shows it again only once a listening language is resolved.
   */
  @Nullable
  private View showInterpretationLanguage;
  @Nullable
  private TextView languageIcon;
  @Nullable
  private TextView languageName;

  /**
   * Its visibility follows AudioUtil.isPollingActive. It is also the view that speaks the
   * vote-submitted announcement in onActivityResult.
   */
  @Nullable
  private View pollIndicator;

  /**
   * Archive indicator. It is shown or hidden by refreshArchiveStatus, hidden by the archive error
   * dialog event, and used as the anchor of the archive tip.
   */
  @Nullable
  private View imgArchive;

  /**
   * refreshBackstagePrompt changes its visibility only while GRMgr reports the feature enabled.
   * Otherwise the view keeps its earlier state.
   */
  @Nullable
  private TextView backstagePrompt;
  /**
   * Follows AudioUtil.isBackstageOnAir, and only while GRMgr reports the feature enabled.
   */
  @Nullable
  private View backstageOnAir;

  /**
   * Unlike most fields these three carry no nullability annotation, though findViewById can return
   * null. initViews checks them before attaching listeners, and they are always passed together to
   * MeetingUIHelper.refreshBackstagePresentingView.
   */
  private LinearLayout presentingPromptLayout;
  private AvatarView presentingAvatar;
  private TextView backstageWatchWebinar;

  /**
   * Starts a picture capture for sharing through ShareConfModel. Taps repeated within 1500 ms are
   * dropped.
   */
  @Nullable
  private View btnShareCamera;
  @Nullable
  private ZMTextButton btnControlCamera;
  /**
   * Visibility is decided by updateSwitchToShareButton, apart from the initial hide in device test
   * mode.
   */
  @Nullable
  private View btnSwitchToShare;

  /**
   * Built with the no-argument constructor, so it posts to the looper of the thread that creates
   * this container. It carries the delayed record refresh and the invitations tip, and
   * onDestroyView removes all its pending callbacks.
   */
  @NonNull
  private Handler handler = new Handler();

  /**
   * Gets the root view in initViews, is refreshed on every toolbar visibility change and is
   * destroyed in onDestroyView.
   */
  @NonNull
  private ContainerViewHelper controller = new ContainerViewHelper();

  /**
   * Makes onResumeUi request an archive status refresh only on the first resume of this container
   * instance.
   */
  private boolean statusRequested = false;

  /**
   * Animation resource that updateRecordStatus loads each time it shows the recording state.
   */
  private int recordAnimRes = R.anim.zm_red_dot_shark_anim;

  /**
   * Registered in initData on the ON_TOOLBAR_VISIBILITY conf live data. A null value is dropped
   * without being reported, unlike most observers in this class.
   */
  @NonNull
  private Observer<Boolean> toolbarVisibilityObserver = new Observer<Boolean>() {
    @Override public void onChanged(Boolean visible) {
      if (visible == null) {
        return;
      }

      onToolbarVisibilityChanged(visible);
    }
  };

  /**
   * A null value is reported through ZmExceptionDumpUtils and changes nothing. Otherwise true
   * shows the back-to-call button and false removes it.
   */
  @NonNull
  private Observer<Boolean> sipCallEventObserver = new Observer<Boolean>() {
    @Override public void onChanged(@Nullable Boolean showBackToCallBtn) {
      if (showBackToCallBtn == null) {
        ZmExceptionDumpUtils.throwNullPointException("SIP_CALL_EVENT");
        return;
      }

        if (btnBackToCall != null) {
            btnBackToCall.setVisibility(showBackToCallBtn ? View.VISIBLE : View.GONE);
        }
    }
  };

  /**
   * Shows the switch-to-share button only when all four hold: the scene is the share-camera scene,
   * BarrierUtils allows the switch, the meeting toolbar is visible and immersive mode is off. It
   * runs on resume and after every toolbar visibility change, so it tracks the toolbar. A missing
   * scene model returns quietly, while a missing button or control container is reported and no
   * visibility is changed.
   */
  private void updateSwitchToShareButton() {
    ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance()
        .getViewModel(getActivity(), ZmSceneConfModel.class.getName());
    if (sceneConfModel == null) {
      return;
    }

    BaseMeetingControlContainer controlContainer = getMeetingControlContainer();

    if (btnSwitchToShare != null && controlContainer != null) {

      if (sceneConfModel.getSceneState().isShareCameraScene()
          &&
          BarrierUtils.canSwitchToShare()
          && (controlContainer.isToolbarVisible())
          && !ImmersiveStatusMgr.getInstance().isImmersiveActive()) {
        btnSwitchToShare.setVisibility(View.VISIBLE);
      } else {
        btnSwitchToShare.setVisibility(View.GONE);
      }
    } else {
      ZmExceptionDumpUtils.throwNullPointException("updateSwitchToShareButton");
    }
  }

  /**
   * Handles the watch-webinar link. It clears the share-camera flag and has ShareConfModel
   * re-evaluate the active sharer. Only when BarrierUtils.isVideoStatusOn(1) is false does it also
   * switch the scene model to the given main-scene info and redraw the presenting prompt.
   */
  private void showMainScene() {
    ShareStatusMgr.getInstance().setShareCameraScene(false);
    final ShareConfModel shareConfModel = (ShareConfModel) ConfViewModelProvider.getInstance()
        .getViewModel(getActivity(), ShareConfModel.class.getName());
    if (shareConfModel != null) {
      shareConfModel.onShareActiveUser();
    }

    boolean isActiveVideoOn = BarrierUtils.isVideoStatusOn(1);
    if (!isActiveVideoOn) {
      ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance()
          .getViewModel(getActivity(), ZmSceneConfModel.class.getName());
      if (sceneConfModel != null) {
        sceneConfModel.switchToScene(new ZmSceneUIInfo(2, new ZmMainSceneUIInfo<>(1, null)));
      }
      MeetingUIHelper.refreshBackstagePresentingView(getActivity(), presentingPromptLayout, presentingAvatar, 
          backstageWatchWebinar);
    }
  }

  /**
   * Counterpart of showMainScene for taps on the presenting prompt or avatar. It sets the
   * share-camera flag, re-evaluates the active sharer and redraws the presenting prompt, but never
   * asks the scene model to switch.
   */
  private void showShareCameraScene() {
    ShareStatusMgr.getInstance().setShareCameraScene(true);
    final ShareConfModel shareConfModel = (ShareConfModel) ConfViewModelProvider.getInstance()
        .getViewModel(getActivity(), ShareConfModel.class.getName());
    if (shareConfModel != null) {
      shareConfModel.onShareActiveUser();
    }

    MeetingUIHelper.refreshBackstagePresentingView(getActivity(), presentingPromptLayout, presentingAvatar,
        backstageWatchWebinar);
  }

  /**
   * Runs UiDelays.DEFAULT_DELAY after a starting-record event. Only while the activity is active
   * does it re-read the record status. If the record panel is then on screen, it asks the control
   * container to hide the toolbar with no delay.
   */
  private void refreshAfterStartingRecord() {
    ZMActivity activity = getActivity();
    if (activity == null) {
      return;
    }
    if (activity.isActive()) {
      refreshRecordStatus();
      if (panelRecordBtn != null && panelRecordBtn.isShown()) {
        BaseMeetingControlContainer controlContainer = getMeetingControlContainer();
        if (controlContainer != null) {
          controlContainer.hideToolbarDelayed(0L);
        }
      }
    }
  }

  /**
   * Copies IDefaultConfStatus.isNDIBroadcasting onto imgNdi and re-applies the Flow padding. It
   * does nothing without the view or a conf status.
   */
  private void updateNdiIndicator() {
    if (imgNdi == null) {
      return;
    }
    IDefaultConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
    if (confStatus == null) {
      return;
    }
    ZMLog.d(getLogTag(), "updateNDIIndicator: confStatus.isNDIBroadcasting()" + confStatus.isNDIBroadcasting());
    imgNdi.setVisibility(confStatus.isNDIBroadcasting() ? View.VISIBLE : View.GONE);
    updateFlowPadding();
  }

  /**
   * The base class gets the result first, and true from it ends handling. Only RESULT_OK results
   * are looked at: code 1011 shows a vote-submitted tip for 3000 ms, and code 3001 passes the
   * intent to handleInvitationsSent. Returns true when one of these used the result, and false
   * otherwise, including when the activity is gone.
   */
  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    if (super.onActivityResult(requestCode, resultCode, data)) {
      return true;
    }
    if (resultCode == Activity.RESULT_OK) {
      if (requestCode == 1011) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
          return false;
        }
        TipFragmentHelper.showTipForActivity(activity,
            activity.getSupportFragmentManager(),
            TipMessageType.TIP_VOTE_SUBMITTED.name(),
            -1,
            R.string.zm_msg_polling_submit_233656,
            R.drawable.zm_ic_tick,
            0,
            0,
            3000L);
        // The same confirmation is spoken for screen-reader users, attached to pollIndicator, only
        // when spoken feedback is on.
        if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
          ZmAccessibilityUtils.announceForAccessibilityCompat(pollIndicator, R.string.zm_polling_msg_vote_submited);
        }
        return true;
      } else if (requestCode == 3001) {
        handleInvitationsSent(data);
        return true;
      }
    }
    return false;
  }


  /**
   * The TopTitleConfModel is fetched once before the branches and may be null. Branches that need
   * it check for null first; the others ignore it.
   */
  @Override
  public void onClick(View v) {
    ZMActivity activity = getActivity();
    if (activity == null) {
      return;
    }
    TopTitleConfModel topTitleConfModel = (TopTitleConfModel) ConfViewModelProvider.getInstance()
        .getViewModel(activity, TopTitleConfModel.class.getName());

    if (v == panelRecordBtn) {
      RecordMgr recordMgr = RecordMgrHolder.getRecordMgr();
      if (recordMgr == null) {
        return;
      }
      IDefaultConfContext confContext = ConfMgr.getInstance().getConfContext();

      // The dialog is blocked when there is no conf context, or when automatic cloud recording
      // forbids a manual stop and the recording is not paused. With that forbid flag set, a
      // running recording makes the tap do nothing, while the same recording paused opens the
      // control dialog.
      if (confContext == null || (confContext.isAutoCMRForbidManualStop() && !recordMgr.isCMRPaused())) {
        return;
      }

      if (topTitleConfModel != null) {
        topTitleConfModel.showDialogFragment(ZmDialogFragmentType.RecordControl);
      }
    } else if (v == panelLiveStream) {
      IDefaultConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
      // Details open only when live is on, a title model exists, and either details may be shown
      // or a stream URL is known. For example, details not allowed with an empty URL means the tap
      // is ignored.
      if (confStatus == null || !confStatus.isLiveOn()
          || (!AudioUtil.canShowLiveStreamDetails() && ZmStringUtils.isEmptyOrNull(AudioUtil.getLiveStreamUrl()))
          || topTitleConfModel == null) {
          return;
      }
      topTitleConfModel.showDialogFragment(ZmDialogFragmentType.LiveStreamDialog);
    } else if (v == imgNdi) {
      DialogUtils.show(activity,
          activity.getResources().getString(R.string.zm_msg_ndi_join_meeting_privacy_title_273356),
          activity.getResources().getString(R.string.zm_msg_ndi_join_meeting_privacy_273356,
              activity.getResources().getString(R.string.zm_title_privacy_policy)),
          activity.getResources().getString(R.string.zm_btn_ok));
    } else if (v == btnShareCamera) {
      // Drops a tap that comes within 1500 ms of the previous one on this view, so one capture is
      // not started twice.
      if (ZmUIUtils.isFastClick(v, 1500L)) {
        return;
      }
      final ShareConfModel shareConfModel = (ShareConfModel) ConfViewModelProvider.getInstance()
          .getViewModel(activity, ShareConfModel.class.getName());
      if (shareConfModel != null) {
        shareConfModel.takePictureForShare();
      }
    } else if (v == btnSwitchToShare) {
      ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance()
          .getViewModel(activity, ZmSceneConfModel.class.getName());
      if (sceneConfModel != null) {
        sceneConfModel.switchToDefaultScene(false);
      }
    } else if (v == showInterpretationLanguage) {
      if (topTitleConfModel != null) {
        topTitleConfModel.showDialogFragment(
            ZmDialogFragmentType.LanguageInterpretationDialog);
      }
    } else if (v == pollIndicator) {
      onPollIndicatorClicked();
    } else if (v == imgArchive) {
      onArchiveClicked();
    } else if (v == imgViewApps) {
      onViewAppsClicked();
    } else if (v == panelLobby) {
      onLobbyClicked();
    } else if (v == panelFocusMode) {
      FocusModeMessageDialog.show(activity.getSupportFragmentManager(), 2);
    } else if (v == presentingPromptLayout || v == presentingAvatar) {
      showShareCameraScene();
    } else if (v == backstageWatchWebinar) {
      showMainScene();
    }
  }

  /**
   * 检查当前音频链接
   */
  private void initAudioStatusObserver(@Nullable ZMActivity activity) {
    // Audio command 10 gets an observer that, for any non-null UserInstTypesInfo, has
    // AudioConfModel re-check the audio connection. The info's contents are never read; null is
    // only reported.
    SparseArray<Observer> observerSparseArray = new SparseArray<>();
    observerSparseArray.put(
        10,
        new Observer<UserInstTypesInfo>() {
          @Override
          public void onChanged(
              @Nullable UserInstTypesInfo instTypesInfo) {
            if (instTypesInfo == null) {
              ZmExceptionDumpUtils.throwNullPointException("CMD_AUDIO_STATUS");
              return;
            }
            ZMLog.d(getLogTag(), "CMD_AUDIO_STATUS start");
            AudioConfModel audioConfModel = (AudioConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), AudioConfModel.class.getName());
            if (audioConfModel != null) {
              audioConfModel.checkAudioConnectStatus();
            }
          }
        });
    liveDataHelper.observeAudioCmds(activity, activity, observerSparseArray);
  }

  /**
   * Redraws the record panel from AudioConfModel's RecordStatusInfo. When no other user is
   * recording, it turns CMR audio off in ConfAudioManager, and it always hides the starting-record
   * label. Without a model or a status it returns early, and the label keeps its state.
   */
  private void refreshRecordStatus() {
    AudioConfModel audioConfModel = (AudioConfModel) ConfViewModelProvider.getInstance()
        .getViewModel(getActivity(), AudioConfModel.class.getName());
    if (audioConfModel == null) {
      return;
    }
    RecordStatusInfo recordStatusInfo = audioConfModel.getRecordingStatus();
    if (recordStatusInfo == null) {
      return;
    }
    updateRecordStatus(recordStatusInfo);
    if (!recordStatusInfo.isOthersRecording()) {
      ConfAudioManager.getInstance().setCmrAudioEnabled(false);
    }
    if (txtStartingRecord != null) {
      txtStartingRecord.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Runs at the end of initViews, after the view fields are looked up, because the observers it
   * registers read and change those views. It first refreshes the conference app list, then
   * registers the dialog, conf, UI-command, conf-command, audio and share observers, and finally
   * the SIP call and toolbar observers.
   */
  private void initData() {
    ZMActivity activity = getActivity();
    if (activity == null) {
      ZmExceptionDumpUtils.throwNullPointException("initData");
      return;
    }
    AppSignalConfModel appSignalConfModel = (AppSignalConfModel) ConfViewModelProvider.getInstance()
        .getViewModel(activity, AppSignalConfModel.class.getName());
    if (appSignalConfModel != null) {
      appSignalConfModel.updateConfAppList();
    } else {
      ZmExceptionDumpUtils.throwNullPointException("initData");
    }

    //initDialogLiveData
    initDialogLiveData(activity);
    //initConfLiveData
    initConfLiveData(activity);
    //initConfUICmdLiveData
    initConfUICmdLiveData(activity);
    //initConfCmdObservers
    initConfCmdObservers(activity);
    initAudioStatusObserver(activity);
    //init share live data
    initShareLiveData(activity);
    // The two live data objects are handled separately. A missing one is reported and its observer
    // is skipped, while the other is still registered.
    ZmBaseConfViewModel viewModel = ConfViewModelProvider.getInstance().getConfViewModel(activity);
    if (viewModel != null) {
      ZmMutableLiveData liveData = viewModel.getConfModel()
          .getUICmdLiveData(ZmConfUICmdType.SIP_CALL_EVENT);
      if (liveData != null) {
        liveDataHelper.addObserver(liveData, liveData.newobserveForever(sipCallEventObserver));
      } else {
        ZmExceptionDumpUtils.throwNullPointException("initData");
      }

      ZmMutableLiveData toolbarLive = viewModel.getConfModel()
          .getConfLiveData(ZmConfLiveDataType.ON_TOOLBAR_VISIBILITY);
      if (toolbarLive != null) {
        liveDataHelper.addObserver(toolbarLive, toolbarLive.newobserveForever(toolbarVisibilityObserver));
      } else {
        ZmExceptionDumpUtils.throwNullPointException("initData");
      }

    }
  }

  private void onPollIndicatorClicked() {
    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }
    TopIndicatorBottomSheet.show(activity.getSupportFragmentManager());
  }

  /**
   * Shows the same lobby message with a webinar or a meeting title, depending on the conf context.
   * Without a context nothing is shown.
   */
  private void onLobbyClicked() {
    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }
    IDefaultConfContext confContext = ConfMgr.getInstance().getConfContext();
    if (confContext == null) {
      return;
    }
    if (confContext.isWebinar()) {
      MessageDialogFragment.newInstance(R.string.zm_lobby_alert_msg_297019,
          R.string.zm_lobby_webinar_alert_title_297019)
          .show(activity.getSupportFragmentManager(),
          MessageDialogFragment.class.getName());
    } else {
      MessageDialogFragment.newInstance(R.string.zm_lobby_alert_msg_297019,
          R.string.zm_lobby_meeting_alert_title_297019)
          .show(activity.getSupportFragmentManager(),
          MessageDialogFragment.class.getName());
    }
  }

  /**
   * When requestConfAppList returns false, the list is shown at once through
   * showConfAppList(true). When it returns true, a waiting dialog tagged APPS_SIGNALING_TAG is
   * shown, and later the ON_REQUEST_CONF_APP_LIST observer calls showConfAppList, which hides that
   * dialog.
   */
  private void onViewAppsClicked() {
    CmmConfAppMgr cmmConfAppMgr = ConfAppMgrHolder.getConfAppMgr();
    if (cmmConfAppMgr == null) {
      return;
    }
    if (!cmmConfAppMgr.requestConfAppList()) {
      showConfAppList(true);
    } else {
      // show waiting
      setWaitingDialogVisible(true, ZmDialogTagType.APPS_SIGNALING_TAG.name());
    }
  }

  /**
   * Full redraw run when UPDATE_UI_WHEN_SESSION_READY fires. Unlike onRefreshUi it passes false as
   * the skip flags, so live stream and lobby changes are spoken and a bandwidth alert may appear.
   * It also asks StatusUIModel to check NDI and handle the archive status, and redraws the
   * presenting prompt.
   */
  private void refreshAllViews() {
    refreshVideoFocusMode();
    refreshPollIndicator();
    refreshLiveStreamView(false);
    refreshGovIndicator();

    updateNdiIndicator();
    refreshLobbyView(false);
    refreshBackstagePrompt();
    refreshBackstageOnAir();
    refreshRecordStatus();
    handleBandwidthLimit(false);
    refreshNdiBroadcastStatus();

    StatusUIModel statusUIModel = (StatusUIModel) ConfViewModelProvider.getInstance()
        .getViewModel(getActivity(), StatusUIModel.class.getName());
    if (statusUIModel != null) {
      // Both flags are set to true here. The backstage join or leave observer instead works out
      // the second flag from the result.
      ArchiveStatusInfo archiveStatusInfo = new ArchiveStatusInfo(true, true);
      statusUIModel.handleArchiveStatus(archiveStatusInfo);
    }
    MeetingUIHelper.refreshBackstagePresentingView(getActivity(), presentingPromptLayout, presentingAvatar,
        backstageWatchWebinar);
  }

  /**
   * Updates the NDI icon from the conf status, then asks StatusUIModel to check the broadcast
   * status. A missing model is reported. It runs at session ready and on conf command 164.
   */
  private void refreshNdiBroadcastStatus() {
    updateNdiIndicator();

    StatusUIModel statusUIModel = (StatusUIModel) ConfViewModelProvider.getInstance()
        .getViewModel(getActivity(), StatusUIModel.class.getName());
    if (statusUIModel != null) {
      statusUIModel.checkNDIBroadcastStatus();
    } else {
      ZmExceptionDumpUtils.throwNullPointException("onNDIBroadCastStatusChanged");
    }
  }

  /**
   * Called only from onResumeUi, so the watermark icon changes only on resume. A missing conf
   * context leaves both the icon and the padding as they were.
   */
  private void refreshAudioWatermark() {
    if (imgAudioWatermark == null) {
      return;
    }
    IDefaultConfContext confContext = ConfMgr.getInstance().getConfContext();
    if (confContext != null) {
      imgAudioWatermark.setVisibility(confContext.isAudioWatermarkEnabled() ? View.VISIBLE : View.GONE);
      updateFlowPadding();
    }
  }

  /**
   * While GRMgr reports the feature enabled, the prompt is hidden when the scene hides status
   * views or when GRMgr says the user is not in it, and shown otherwise.
   */
  private void refreshBackstagePrompt() {
    if (!GRMgr.getInstance().isGREnable()) {
      return;
    }
    if (backstagePrompt == null) {
      return;
    }

    ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance()
        .getViewModel(getActivity(), ZmSceneConfModel.class.getName());
    if ((sceneConfModel != null && sceneConfModel.getSceneState().shouldHideStatusViews())
        || !GRMgr.getInstance().isInGR()) {
      backstagePrompt.setVisibility(View.GONE);
      return;
    }
    backstagePrompt.setVisibility(View.VISIBLE);
  }

  /**
   * Runs on the timing of the join or leave result and of conf command 28. It does nothing while
   * GRMgr reports the feature disabled.
   */
  private void refreshBackstageOnAir() {
    if (!GRMgr.getInstance().isGREnable()) {
      return;
    }
    if (backstageOnAir == null) {
      return;
    }

    if (AudioUtil.isBackstageOnAir()) {
      backstageOnAir.setVisibility(View.VISIBLE);
    } else {
      backstageOnAir.setVisibility(View.GONE);
    }
  }

  /**
   * Shows the focus-mode panel and makes it clickable only while VideoSessionMgr reports video
   * focus mode. Otherwise it hides the panel and removes the listener, so a hidden panel cannot
   * react to a stale tap.
   */
  private void refreshVideoFocusMode() {
    VideoSessionMgr videoSessionMgr = ConfComponentHolder.getVideoMgr();
    if (panelFocusMode == null || videoSessionMgr == null) {
      return;
    }
    if (videoSessionMgr.isInVideoFocusMode()) {
      panelFocusMode.setVisibility(View.VISIBLE);
      panelFocusMode.setOnClickListener(this);
    } else {
      panelFocusMode.setVisibility(View.GONE);
      panelFocusMode.setOnClickListener(null);
    }
    updateFlowPadding();
  }

  /**
   * Shows imgGov only for a government-environment conference context. It returns without any
   * change if the view or the context is missing.
   */
  private void refreshGovIndicator() {
    IDefaultConfContext confContext = ConfMgr.getInstance().getConfContext();
    if (imgGov == null || confContext == null) {
      return;
    }
    imgGov.setVisibility(confContext.isGovEnvironment() ? View.VISIBLE : View.GONE);
    updateFlowPadding();
  }

  /**
   * Hides the indicator first, so every early return leaves it hidden. It is shown only to a
   * participant who is not an interpreter, while interpretation is on and active and the active
   * language id is not -1 and resolves to language details.
   */
  private void refreshInterpretationLanguage() {
    if (showInterpretationLanguage == null ||
        languageName == null || languageIcon == null) {
      return;
    }
    showInterpretationLanguage.setVisibility(View.GONE);

    if (!AudioUtil.isInterpretationOn(0)) {
      return;
    }

    final InterpretationMgr interpretationMgr = ConfMgr.getInstance().getConfInst()
        .getInterpretationObj();
    if (interpretationMgr == null) {
      return;
    }
    if (AudioUtil.isInterpretationActive(interpretationMgr) && !AudioUtil.isInterpreter(interpretationMgr)) {

      int activeLan = interpretationMgr.getParticipantActiveLan();

      if (activeLan == -1) {
        return;
      }
      ConfAppProtos.CustomInterpreteLanInfo customInterpreteLanInfo = interpretationMgr
          .getInterpreteLanDetailByIntID(activeLan);
      if (customInterpreteLanInfo == null) {
        return;
      }
      interpretationMgr.setIcon(languageIcon,
          customInterpreteLanInfo.getIconContent());
      String displayName = customInterpreteLanInfo.getDisplayName();
      if (!ZmStringUtils.isEmptyOrNull(displayName)) {
        // Names longer than 8 characters are cut to their first 5 characters plus "...", which is
        // 8 in total. For example, "Portuguese" (10) becomes "Portu...", while an 8-character name
        // stays whole.
        if (displayName.length() > 8) {
          displayName = displayName.substring(0, 5) + "...";
        }
        if (languageName!=null) {
          languageName.setText(displayName);
        }
      }
      // The content description needs the activity's resources, so without an activity the
      // indicator stays hidden even though the icon and name were set.
      Activity activity = getActivity();
      if (activity != null) {
        showInterpretationLanguage.setContentDescription(
            activity.getResources().getString(
                R.string.zm_accessibility_language_interpretation_88102,
                displayName));
        showInterpretationLanguage.setVisibility(View.VISIBLE);
      }
    }
  }

  private void refreshPollIndicator() {
    if (pollIndicator != null) {
      pollIndicator.setVisibility(
          AudioUtil.isPollingActive() ? View.VISIBLE : View.GONE);
    }
  }

  /**
   * Shows the icon when AudioSessionMgr says the host or co-host can unmute this user directly. It
   * runs on resume and on AUDIO_STATUS_CHANGED.
   */
  private void refreshUnmuteButton() {
    if (imgUnmuteBtn == null) {
      return;
    }
    AudioSessionMgr audioObj = ConfMgr.getInstance().getAudioObj();
    if (audioObj != null) {
      imgUnmuteBtn.setVisibility(
          audioObj.canHostCohostUnmuteMeDirectly() ? View.VISIBLE : View.GONE);
      updateFlowPadding();
    }
  }

  /**
   * Also called by refreshArchiveStatus to re-show the tip. No tip appears in silent, view-only or
   * minimized mode, or while the archive icon is not visible. A TIP_ARCHIVE_DES tip that is
   * already showing is dismissed first, so the new tip, anchored to R.id.imgArchive with the
   * current title, replaces it rather than stacking.
   */
  private void onArchiveClicked() {
    if (imgArchive == null ||
        AudioUtil.isInSilentMode() ||
        AudioUtil.isViewOnlyMeeting() ||
        AudioUtil.isInMinimizedMode()
        ) {
      return;
    }
    FragmentActivity fragmentActivity = getActivity();
    if (fragmentActivity == null) {
      return;
    }
    TopTitleConfModel confModel = (TopTitleConfModel) ConfViewModelProvider.getInstance()
        .getViewModel(fragmentActivity, TopTitleConfModel.class.getName());
    if (confModel == null) {
      return;
    }
    if (imgArchive.getVisibility() == View.VISIBLE) {
      if (TipFragmentHelper.isShowing(fragmentActivity.getSupportFragmentManager(),
          TipMessageType.TIP_ARCHIVE_DES.name())) {
        TipFragmentHelper.dismiss(fragmentActivity.getSupportFragmentManager(),
            TipMessageType.TIP_ARCHIVE_DES.name());
      }
      TipFragmentHelper.showAnchoredTip(fragmentActivity.getSupportFragmentManager(),
          TipMessageType.TIP_ARCHIVE_DES.name(),
          "",
          confModel.getTitle() == null ? "" : confModel.getTitle(),
          R.id.imgArchive,
          1);
    }
  }

  /**
   * Maps integer conf command keys, in the form the live data helper expects, to observers that
   * each refresh one indicator. The observers for keys 56, 200, 166 and 164 report a null value
   * and return. The ones for 51 and 28 throw NullPointerException when the value or the activity
   * is null.
   */
  private void initConfCmdObservers(@Nullable ZMActivity activity) {

    SparseArray<Observer> observerSparseArray = new SparseArray<>();

    observerSparseArray.put(56, new Observer<Boolean>() {
      @Override
      public void onChanged(Boolean aBoolean) {
        if (aBoolean == null) {
          ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_LOBBY_STATUS_CHANGED");
          return;
        }
        refreshLobbyView(false);
      }
    });

    observerSparseArray.put(200, new Observer<Integer>() {
      @Override public void onChanged(@Nullable Integer integer) {
        if (integer == null) {
          ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_VIDEO_FOCUS_MODE_CHANGED");
          return;
        }
        refreshVideoFocusMode();
      }
    });

    observerSparseArray.put(166, new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable Boolean aBoolean) {
        if (aBoolean == null) {
          ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_BANDWIDTH_LIMIT_STATUS_CHANGED");
          return;
        }
        // Passing false lets handleBandwidthLimit show its one-time alert, whereas onRefreshUi
        // passes true to suppress it.
        handleBandwidthLimit(false);
      }
    });

    observerSparseArray.put(164, new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable Boolean aBoolean) {
        if (aBoolean == null) {
          ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_NDI_BROADCAST_STATUS_CHANGED");
          return;
        }
        refreshNdiBroadcastStatus();
      }
    });
    observerSparseArray.put(51, new Observer<Boolean>() {
      @Override
      public void onChanged(@Nullable Boolean aBoolean) {
        ZMActivity currentActivity = getActivity();
        if (aBoolean == null || currentActivity == null) {
          throw new NullPointerException("CMD_CONF_LIVESTREAM_STATUS_CHANGED");
        }
        refreshLiveStreamView(false);
      }
    });
      observerSparseArray.put(28, new Observer<Boolean>() {
          @Override
          public void onChanged(@Nullable Boolean b) {
              ZMActivity currentActivity = getActivity();
              if (b==null||currentActivity == null) {
                  throw new NullPointerException("CMD_SHOW_PARCTICESESSION_STATUS_CHANGED");
              }
              refreshBackstageOnAir();
          }
      });

    liveDataHelper.observeConfCmds(activity, activity, observerSparseArray);
  }

  /**
   * SHOW_ARCHIVE_ERROR_DIALOG only hides the archive icon here. A null TimedFlag throws through
   * Objects.requireNonNull instead of being reported.
   */
  private void initDialogLiveData(@NonNull ZMActivity activity) {
    HashMap<ZmConfDialogLiveDataType, Observer> observerHashMap = new HashMap<>();
    observerHashMap.put(ZmConfDialogLiveDataType.SHOW_ARCHIVE_ERROR_DIALOG, new Observer<TimedFlag>() {

      @Override
      public void onChanged(@Nullable TimedFlag timedFlag) {
        Objects.requireNonNull(timedFlag, "SHOW_ARCHIVE_ERROR_DIALOG");

        if (imgArchive != null) {
          imgArchive.setVisibility(View.GONE);
        }
      }
    });
    liveDataHelper.observeDialogLiveData(activity, activity, observerHashMap);
  }

  /**
   * CENTER_HIDE_RECORD_STATUS_VIEW, UPDATE_UI_WHEN_SESSION_READY and INTERPRETATION_CHANGE ignore
   * the value they receive and simply refresh.
   */
  private void initConfLiveData(@NonNull ZMActivity activity) {
    HashMap<ZmConfLiveDataType, Observer> observerHashMap = new HashMap<>();
    observerHashMap.put(ZmConfLiveDataType.ON_POLLING_STATUS_CHANGED,
        new Observer<ConferenceUserInfo>() {

          @Override
          public void onChanged(@Nullable ConferenceUserInfo conferenceUserInfo) {
            if (conferenceUserInfo == null) {
              ZmExceptionDumpUtils.throwNullPointException("ON_POLLING_STATUS_CHANGED");
              return;
            }
            refreshPollIndicator();
          }
        });
    observerHashMap.put(ZmConfLiveDataType.CENTER_HIDE_RECORD_STATUS_VIEW,
        new Observer<Boolean>() {
          @Override
          public void onChanged(@Nullable Boolean bGlobal) {
            refreshRecordStatus();
          }
        });
    observerHashMap.put(ZmConfLiveDataType.CENTER_STARTING_RECORD,
        new Observer<StartRecordInfo>() {

          @Override
          public void onChanged(@Nullable StartRecordInfo startRecordInfo) {
            // handleStartingRecord reads the info without a null check, so this path expects the
            // live data to deliver a non-null StartRecordInfo.
            handleStartingRecord(startRecordInfo);
          }
        });
    observerHashMap.put(ZmConfLiveDataType.CONF_APP_LIST_UPDATED,
        new Observer<Boolean>() {
          @Override
          public void onChanged(@Nullable Boolean showBanner) {
            if (showBanner == null) {
              ZmExceptionDumpUtils.throwNullPointException("initConfUICmdLiveData");
              return;
            }
            // The Boolean decides whether refreshViewAppsUi brings up the toolbar and the anchored
            // access-apps tip.
            refreshViewAppsUi(showBanner);
          }
        });
    observerHashMap.put(ZmConfLiveDataType.MEETING_STATUS_REFRESH_ARCHIVE,
        new Observer<ArchiveStatusInfo>() {
          @Override
          public void onChanged(@Nullable ArchiveStatusInfo archiveStatusInfo) {
            if (archiveStatusInfo == null) {
              ZmExceptionDumpUtils.throwNullPointException("MEETING_STATUS_REFRESH_ARCHIVE");
              return;
            }
            StatusUIModel statusUIModel = (StatusUIModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), StatusUIModel.class.getName());
            if (statusUIModel != null) {
              statusUIModel.handleArchiveStatus(archiveStatusInfo);
            }
          }
        });
    //when the meeting status is confirmed, update the UI according to the current status.
    observerHashMap.put(ZmConfLiveDataType.UPDATE_UI_WHEN_SESSION_READY,
        new Observer<Boolean>() {
          @Override
          public void onChanged(@Nullable Boolean b) {
            refreshAllViews();
          }
        });

    observerHashMap.put(ZmConfLiveDataType.INTERPRETATION_CHANGE,
        new Observer<Boolean>() {
          @Override
          public void onChanged(@Nullable Boolean b) {
            refreshInterpretationLanguage();
          }
        });

    observerHashMap.put(ZmConfLiveDataType.MEETING_STATUS_HANDLE_ARCHIVE,
        new Observer<TimeStateInfo>() {
          @Override
          public void onChanged(@Nullable TimeStateInfo timeStateInfo) {
            if (timeStateInfo == null) {
              ZmExceptionDumpUtils.throwNullPointException("MEETING_STATUS_HANDLE_ARCHIVE");
              return;
            }
            refreshArchiveStatus(timeStateInfo);
          }
        });

    observerHashMap.put(ZmConfLiveDataType.AUDIO_STATUS_CHANGED,
        new Observer<Boolean>() {
          @Override
          public void onChanged(@Nullable Boolean show) {
            if (show == null) {
              ZmExceptionDumpUtils.throwNullPointException("MEETING_STATUS_HANDLE_ARCHIVE");
              return;
            }
            refreshUnmuteButton();
          }
        }
        );
    liveDataHelper.observeConfLiveData(activity, activity, observerHashMap);
  }

  /**
   * MY_VIEW_ONLY_TALK_CHANGED ignores its Integer value and redraws the record panel and the lobby
   * panel, the latter with its spoken tip allowed.
   */
  private void initConfUICmdLiveData(@NonNull ZMActivity activity) {
    HashMap<ZmConfUICmdType, Observer> observerHashMap = new HashMap<>();
    observerHashMap.put(ZmConfUICmdType.MY_VIEW_ONLY_TALK_CHANGED,
        new Observer<Integer>() {
          @Override
          public void onChanged(Integer integer) {
            refreshRecordStatus();
            refreshLobbyView(false);
          }
        });
    observerHashMap.put(ZmConfUICmdType.ON_REQUEST_CONF_APP_LIST,
        new Observer<Boolean>() {
          @Override
          public void onChanged(Boolean isSuccess) {
            if (isSuccess == null) {
              ZmExceptionDumpUtils.throwNullPointException("initConfUICmdLiveData");
              return;
            }
            showConfAppList(isSuccess);
          }
        });
    // After a backstage join or leave, it redraws the prompt, the on-air badge and the presenting
    // view, then hands the archive status on. The second flag is true only for a successful leave
    // when the conference needs the archive disclaimer prompt. For example, isJoin=false,
    // isSuccess=true with the prompt needed gives (true, true), while any join gives (true,
    // false).
    observerHashMap.put(ZmConfUICmdType.ON_UI_JOIN_LEAVE_BACKSTAGE_RESULT,
        new Observer<BackstageJoinLeaveResult>() {
          @Override
          public void onChanged(BackstageJoinLeaveResult backstageJoinLeaveResult) {
            if (backstageJoinLeaveResult == null) {
              ZmExceptionDumpUtils.throwNullPointException("initConfUICmdLiveData");
              return;
            }
            refreshBackstagePrompt();
            refreshBackstageOnAir();
            MeetingUIHelper.refreshBackstagePresentingView(getActivity(), presentingPromptLayout, presentingAvatar,
                backstageWatchWebinar);
            StatusUIModel statusUIModel = (StatusUIModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), StatusUIModel.class.getName());
            IDefaultConfContext confContext = ConfMgr.getInstance().getConfContext();

            if (statusUIModel != null && confContext != null) {
              statusUIModel.handleArchiveStatus(
                  new ArchiveStatusInfo(true,
                      confContext.needPromptArchiveDisclaimer() && !backstageJoinLeaveResult.isJoin()
                          && backstageJoinLeaveResult.isSuccess()));
            }
          }
        });

    // A change of active sharer redraws the backstage prompt and the presenting view. The sharer
    // info is only checked for null.
    observerHashMap.put(ZmConfUICmdType.SHARE_ACTIVE_USER_CHANGED,
        new Observer<ShareActiveUser>() {
          @Override
          public void onChanged(ShareActiveUser activeShareUserInfo) {
            if (activeShareUserInfo == null) {
              ZmExceptionDumpUtils.throwNullPointException("SHARE_ACTIVE_USER_CHANGED");
              return;
            }

            refreshBackstagePrompt();
            MeetingUIHelper.refreshBackstagePresentingView(getActivity(), presentingPromptLayout, presentingAvatar,
                backstageWatchWebinar);
          }
        });

    liveDataHelper.observeConfUICmds(activity, activity, observerHashMap);
  }

  /**
   * A share-state change in the greenroom redraws the presenting view only when
   * AnnotateShareHelper reports share type 4. Any other type is ignored.
   */
  private void initShareLiveData(ZMActivity activity) {
    HashMap<ZmShareLiveDataType, Observer> observerHashMap = new HashMap<>();
    observerHashMap.put(ZmShareLiveDataType.SHARE_EVENT_SHARE_STATE_CHANGE_IN_GREENROOM,
        new Observer<Boolean>() {
          @Override
          public void onChanged(@Nullable Boolean b) {
            if (AnnotateShareHelper.getShareType() == 4) {
              MeetingUIHelper.refreshBackstagePresentingView(getActivity(), presentingPromptLayout, presentingAvatar,
                  backstageWatchWebinar);
            }
          }
        });
    shareLiveDataHelper.observeShareLiveData(activity, activity, observerHashMap);
  }


  /**
   * Pads the Flow's parent left and right by zm_margin_smaller_size when any referenced child is
   * VISIBLE, and removes the padding otherwise; INVISIBLE and GONE both count as hidden. Vertical
   * padding is set to zero in both cases. A parent that is not a ConstraintLayout, or a Flow with
   * no ids, leaves the padding untouched, which is why every visibility change in the Flow must
   * call this again.
   */
  private void updateFlowPadding() {
    if (flowTopLeft == null) {
      return;
    }
    Activity activity = getActivity();
    if (activity == null) {
      return;
    }
    ViewParent viewParent = flowTopLeft.getParent();
    if (viewParent instanceof ConstraintLayout) {
      int[] ids = flowTopLeft.getReferencedIds();
      if (ids == null || ids.length == 0) {
        return;
      }
      ConstraintLayout constraintLayout = (ConstraintLayout) viewParent;
      boolean hasVisibleItem = false;
      for (int id : ids) {
        View child = constraintLayout.findViewById(id);
        if (child != null && child.getVisibility() == View.VISIBLE) {
          hasVisibleItem = true;
          break;
        }
      }
      Resources res = activity.getResources();
      if (hasVisibleItem) {
        int padding = res.getDimensionPixelSize(R.dimen.zm_margin_smaller_size);
        constraintLayout.setPadding(padding, 0, padding, 0);
      } else {
        constraintLayout.setPadding(0, 0, 0, 0);
      }
    }
  }

  /**
   * inviteNum both chooses the plural form and is formatted into the text, so a count of 1 and a
   * count of 3 can use different strings. The tip shows for 3000 ms under the tag
   * tip_invitations_sent.
   */
  private void showInvitationsSentTip(int inviteNum) {
    ZMActivity activity = getActivity();
    if (activity == null) {
      return;
    }
    String message = activity.getResources()
        .getQuantityString(R.plurals.zm_msg_invitations_sent, inviteNum, inviteNum);
    TipFragmentHelper.showTip(activity.getSupportFragmentManager(),
        "tip_invitations_sent",
        null,
        message,
        R.drawable.zm_ic_tick,
        0,
        0,
        3000L);

  }

  /**
   * Finds the views under the container root, wires the listeners and calls initData last.
   * imgViewApps, panelLiveStream, showInterpretationLanguage, imgArchive, pollIndicator,
   * btnShareCamera, btnSwitchToShare and btnBackToCall are used without a null check, so the
   * layout must contain their ids.
   */
  @Override
  public void initViews(@NonNull ViewGroup view) {
    super.initViews(view);
    // The helper gets the root view before any lookups here, so its own views are ready when the
    // first toolbar change calls controller.refresh.
    controller.init(view);
    txtStartingRecord = view.findViewById(R.id.txtStartingRecord);
    flowTopLeft = view.findViewById(R.id.flowtopleft);
    imgNdi = view.findViewById(R.id.imgNDI);
    imgGov = view.findViewById(R.id.imgGov);
    panelRecordBtn = view.findViewById(R.id.panelRecordBtn);
    imgRecordAnim = view.findViewById(R.id.imgRecordAnim);
    panelFocusMode = view.findViewById(R.id.panelFocusMode);
    imgViewApps = view.findViewById(R.id.imgViewApps);
    imgViewApps.setOnClickListener(this);
    panelLiveStream = view.findViewById(R.id.panelLiveStream);
    panelLiveStream.setOnClickListener(this);
    panelLobby = view.findViewById(R.id.panelLobby);
    if (panelLobby != null) {
      panelLobby.setOnClickListener(this);
    }
    imgBandwidthLimit = view.findViewById(R.id.imgBandwidthLimit);
    imgAudioWatermark = view.findViewById(R.id.imgAudioWatermark);
    imgUnmuteBtn = view.findViewById(R.id.imgUnmuteBtn);

    showInterpretationLanguage = view.findViewById(R.id.showInterpretationLanguage);
    languageIcon = view.findViewById(R.id.showLanguageImg);
    languageName = view.findViewById(R.id.showLanguageName);
    showInterpretationLanguage.setOnClickListener(this);

    pollIndicator = view.findViewById(R.id.pollIndicator);
    imgArchive = view.findViewById(R.id.imgArchive);
    imgArchive.setOnClickListener(this);
    backstagePrompt = view.findViewById(R.id.backstagePropmt);
    backstageOnAir = view.findViewById(R.id.backstageOnAir);
    ZMActivity activity = getActivity();
    if (activity != null) {
      // The gradient text is applied only when the activity is present and the prompt view exists.
      if (null != backstagePrompt) {
        TextLinkUtil.applyGradientText(activity, backstagePrompt);
      }
    }

    presentingPromptLayout = view.findViewById(R.id.presentingPropmt);
    if (presentingPromptLayout != null) {
      presentingPromptLayout.setOnClickListener(this);
    }

    presentingAvatar = view.findViewById(R.id.presentingAvatar);
    if (presentingAvatar != null) {
      presentingAvatar.setOnClickListener(this);
    }

    backstageWatchWebinar = view.findViewById(R.id.backstageWatchWebinar);
    if (backstageWatchWebinar != null) {
      backstageWatchWebinar.setOnClickListener(this);
    }

    pollIndicator.setOnClickListener(this);
    btnShareCamera = view.findViewById(R.id.btnShareCamera);
    btnShareCamera.setOnClickListener(this);
    btnControlCamera = view.findViewById(R.id.btnControlCamera);
    btnSwitchToShare = view.findViewById(R.id.btnSwitchToShare);
    btnSwitchToShare.setOnClickListener(this);
    // In device test mode the switch-to-share button starts hidden. A later
    // updateSwitchToShareButton can still change it.
    if (ConfDataHelper.getInstance().isDeviceTestMode()) {
      btnSwitchToShare.setVisibility(View.GONE);
    }

    btnBackToCall = view.findViewById(R.id.btn_back_to_call);
    btnBackToCall.setVisibility(
        PTAppDelegation.getInstance().hasActivePhoneCall() ? View.VISIBLE : View.GONE);
    // Back-to-call has its own listener rather than going through onClick, and simply asks
    // PTAppDelegation to return to the phone call.
    btnBackToCall.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        PTAppDelegation.getInstance().backToPhoneCall();
      }
    });

    if (btnControlCamera != null) {
      ZmViewUtils.enableViewTouchAlphaEffect(btnControlCamera);
    } else {
      // A missing control-camera button is only reported; the rest of the setup and initData still
      // run.
      ZmExceptionDumpUtils.throwNullPointException("btnControlCamera");
    }
    initData();
  }

  /**
   * Re-checks switch-to-share and, on the first resume only (tracked by statusRequested), asks
   * StatusUIModel for an archive status refresh with both flags false. Then it refreshes the
   * watermark and the unmute icon.
   */
  public void onResumeUi() {
    updateSwitchToShareButton();
    if (!statusRequested) {
      statusRequested = true;
      StatusUIModel statusUIModel = (StatusUIModel) ConfViewModelProvider.getInstance()
          .getViewModel(getActivity(), StatusUIModel.class.getName());
      if (statusUIModel != null) {
        statusUIModel.requestArchiveStatusRefresh(false, false);
      }
    }
    refreshAudioWatermark();
    refreshUnmuteButton();
  }

  /**
   * Handles CONF_APP_LIST_UPDATED. It returns early without an activity, while AudioFeatureGate is
   * off, or while GRMgr reports being in it. With no app manager it hides both the tip and the
   * icon. Only when showBanner is true and the icon is not yet visible does it show the toolbar,
   * schedule it to hide after 5000 ms and show the icon. A false showBanner, or an icon already
   * visible, changes nothing.
   */
  private void refreshViewAppsUi(boolean showBanner) {
    ZMActivity activity = getActivity();
    if (activity == null) {
      return;
    }

    if (!AudioFeatureGate.isEnabled()) {
      return;
    }

    if (GRMgr.getInstance().isInGR()) {
      return;
    }
    if (imgViewApps == null) {
      ZmExceptionDumpUtils.throwNullPointException("refreshImgViewAppsUI");
      return;
    }
    CmmConfAppMgr cmmConfAppMgr = ConfAppMgrHolder.getConfAppMgr();
    if (cmmConfAppMgr == null) {
      dismissAccessAppsTip(activity);
      imgViewApps.setVisibility(View.GONE);
      return;
    }
    if (showBanner && imgViewApps.getVisibility() != View.VISIBLE) {
      BaseMeetingControlContainer eventTaskManager = getMeetingControlContainer();
      if (eventTaskManager == null) {
        return;
      }
      eventTaskManager.showToolbar(true);
      eventTaskManager.hideToolbarDelayed(5000L);


      imgViewApps.setVisibility(View.VISIBLE);
      // The anchored tip appears only when the manager allows it and the meeting is not silent,
      // view-only or minimized. Any earlier tip is dismissed first, and setTipShowed(true) records
      // that it was shown.
      if (cmmConfAppMgr.canShow()) {
        if (!AudioUtil.isInSilentMode() &&
            !AudioUtil.isViewOnlyMeeting() &&
            !AudioUtil.isInMinimizedMode()) {
          dismissAccessAppsTip(activity);
          TipFragmentHelper.showAnchoredTip(activity.getSupportFragmentManager(),
              TipMessageType.TIP_ACCESS_APPS_DES.name(),
              "",
              activity.getString(R.string.zm_third_app_notice_tip_285462),
              R.id.imgViewApps,
              1);
          cmmConfAppMgr.setTipShowed(true);
        }
      }
    }
  }

  /**
   * Lighter refresh run on conf status changes. It passes true to skip the spoken live-stream and
   * lobby announcements and the bandwidth alert. Unlike refreshAllViews it does not ask for NDI
   * checking or archive handling, and it does not redraw the presenting view.
   */
  @Override
  public void onRefreshUi() {
    refreshVideoFocusMode();
    refreshPollIndicator();
    refreshLiveStreamView(true);
    refreshGovIndicator();
    updateNdiIndicator();
    refreshLobbyView(true);
    refreshBackstagePrompt();
    refreshBackstageOnAir();
    refreshRecordStatus();
    handleBandwidthLimit(true);

    updateNdiIndicator();
  }

  /**
   * The apps icon is visible only when the toolbar is visible and AppSignalConfModel says the app
   * list has been updated; a missing model counts as not updated. Hiding the toolbar also
   * dismisses the access-apps tip. It then re-checks switch-to-share, which depends on the
   * toolbar, and refreshes the controller.
   */
  private void onToolbarVisibilityChanged(boolean visible) {
    ZMActivity activity = getActivity();
    if (imgViewApps != null) {
      CmmConfAppMgr cmmConfAppMgr = ConfAppMgrHolder.getConfAppMgr();
      if (cmmConfAppMgr == null) {
        imgViewApps.setVisibility(View.GONE);
      } else {
        if (!visible && activity != null) {
          dismissAccessAppsTip(activity);
        }
        AppSignalConfModel appSignalConfModel = (AppSignalConfModel) ConfViewModelProvider.getInstance()
            .getViewModel(activity, AppSignalConfModel.class.getName());
        boolean updateConfList = appSignalConfModel != null ? appSignalConfModel.isConfAppListUpdated() : false;
        imgViewApps.setVisibility(visible && updateConfList
            ? View.VISIBLE : View.GONE);
      }
    } else {
      ZmExceptionDumpUtils.throwNullPointException("onToolbarVisibilityChanged");
    }

    updateSwitchToShareButton();

    controller.refresh();
  }

  /**
   * caFeature starts as the request's success flag. On success it is replaced by
   * CmmConfAppMgr.prepareForAnalysis(false), or set to false when there is no manager. The waiting
   * dialog is hidden, then either the new-apps bottom sheet or a load-failed alert is shown. For
   * example, a successful request whose preparation returns false shows the alert.
   */
  private void showConfAppList(boolean caFeature) {
    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }

    if (caFeature) {
      CmmConfAppMgr cmmConfAppMgr = ConfAppMgrHolder.getConfAppMgr();
      if (cmmConfAppMgr != null) {
        caFeature = CmmConfAppMgr.prepareForAnalysis(false);
      } else {
        caFeature = false;
      }
      ZMLog.i(getLogTag(), "Performance, data parse");
    }
    setWaitingDialogVisible(false, ZmDialogTagType.APPS_SIGNALING_TAG.name());

    if (caFeature) {
      NewAppsWithRealTimeAccessBottomSheet.showNewApps(activity.getSupportFragmentManager());
    } else {
      // show error message
      setWaitingDialogVisible(false, ZmDialogTagType.APPS_SIGNALING_TAG.name());
      new ZMAlertDialog.Builder(activity)
          .setMessage(R.string.zm_third_app_notice_load_failed_133459)
          .setPositiveButton(R.string.zm_btn_ok, null)
          .show();
    }
  }

  /**
   * Skips teardown when the base never marked this container initialized. Otherwise it destroys
   * the controller and removes the handler's pending callbacks before the base cleanup, so a
   * delayed record refresh or invitations tip does not run against torn-down views.
   */
  @Override
  public void onDestroyView() {
    if (!initialized) {
      return;
    }
    controller.destroy();
    handler.removeCallbacksAndMessages(null);
    super.onDestroyView();
  }

  /**
   * Hidden when the scene hides status views or the meeting is view-only. With a conf status, a
   * live stream shows the panel with a description made of the live label plus the stream name;
   * connecting shows it with connecting text; otherwise the panel is hidden. skipAudio suppresses
   * the spoken on and off announcements, and the connecting state is never announced here.
   */
  private void refreshLiveStreamView(boolean skipAudio) {
    if (panelLiveStream == null) {
      return;
    }

    ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance()
        .getViewModel(getActivity(), ZmSceneConfModel.class.getName());
    if (sceneConfModel != null && sceneConfModel.getSceneState().shouldHideStatusViews()) {
      panelLiveStream.setVisibility(View.GONE);
      return;
    }

    if (AudioUtil.isViewOnlyMeeting()) {
      panelLiveStream.setVisibility(View.GONE);
      return;
    }
    IDefaultConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
    if (confStatus == null) {
      return;
    }
    ContextWrapper context = VideoBoxApplication.getNonNullInstance();
    if (confStatus.isLiveOn()) {
      panelLiveStream.setVisibility(View.VISIBLE);
      String liveTitle = AudioUtil.getLiveStreamName();
      panelLiveStream.setContentDescription(context.getString(R.string.zm_live_btn_159402)
          + context.getString(R.string.zm_lbl_live_stream_info, liveTitle));

      if (!skipAudio) {
        MeetingUIHelper.announceLiveStreamState(true, panelLiveStream);
      }
    } else if (confStatus.isLiveConnecting()) {
      panelLiveStream.setVisibility(View.VISIBLE);
      panelLiveStream.setContentDescription(context.getString(R.string.zm_live_btn_159402)
          + context.getString(R.string.zm_lbl_live_connecting));
    } else {
      panelLiveStream.setVisibility(View.GONE);
      if (!skipAudio) {
        MeetingUIHelper.announceLiveStreamState(false, panelLiveStream);
      }
    }
    updateFlowPadding();
  }

  /**
   * Shows the panel when buildLobbyState says the lobby should be shown. A 4000 ms timed tip, with
   * a webinar or meeting title, appears only when skipAudio is false and ConfDataHelper's flag
   * says no lobby tip has been shown. The flag is then set, so later refreshes show no tip while
   * it stays set.
   */
  private void refreshLobbyView(boolean skipAudio) {
    ZMActivity activity = getActivity();
    if (panelLobby == null || activity == null) {
      return;
    }
    CommonConfViewModel viewModel = (CommonConfViewModel) ConfViewModelProvider.getInstance()
        .getViewModel(activity, CommonConfViewModel.class.getName());
    if (viewModel == null) {
      ZmExceptionDumpUtils.throwNullPointException("refreshLobbyView");
      return;
    }
    // buildLobbyState is dereferenced without a check, so it must not return null here.
    LobbyUIInfo lobbyUIInfo = viewModel.buildLobbyState();
    String title;
    if (lobbyUIInfo.isShowLobby()) {
      panelLobby.setVisibility(View.VISIBLE);

      if (!skipAudio && !ConfDataHelper.getInstance().ismIsLobbyTipHasShown()) {
        if (lobbyUIInfo.isWebinar()) {
          title = activity.getString(R.string.zm_lobby_webinar_297019);
        } else {
          title = activity.getString(R.string.zm_lobby_meeting_297019);
        }

        TimedTipHelper.show(activity.getSupportFragmentManager(), title, 4000L, false);
        ConfDataHelper.getInstance().setmIsLobbyTipHasShown(true);
      }
    } else {
      panelLobby.setVisibility(View.GONE);
    }

    updateFlowPadding();
  }

  /**
   * Any conf status change, successful or not, leads to onRefreshUi. The context and the status
   * info are not read.
   */
  @Override
  public void onConfStatusChanged(@NonNull Context context,
                                  @NonNull ConfStatusInfo confStatusInfo, boolean isSuccess) {
    onRefreshUi();
  }


  /**
   * Returns false, so touches are not consumed here and go on to other handlers.
   */
  @Override
  public boolean onTouch(View v, @NonNull MotionEvent event) {
    return false;
  }

  /**
   * Works on two axes of TimeStateInfo, whether it is ended and whether its time is 0, and updates
   * the archive icon, the title text and the archive tip to match.
   */
  private void refreshArchiveStatus(@NonNull TimeStateInfo timeStateInfo) {
    ZMActivity fragmentActivity = getActivity();
    if (fragmentActivity == null) {
      return;
    }
    final TopTitleConfModel topTitleConfModel = (TopTitleConfModel) ConfViewModelProvider.getInstance()
        .getViewModel(fragmentActivity, TopTitleConfModel.class.getName());
    // While the state is not ended, only time 0 does anything: it dismisses the archive tip and
    // hides the icon. Any other time returns with nothing changed.
    if (!timeStateInfo.isEnded()) {
      if (timeStateInfo.getTime() == 0) {
        if (TipFragmentHelper.isShowing(fragmentActivity.getSupportFragmentManager(),
            TipMessageType.TIP_ARCHIVE_DES.name())) {
          TipFragmentHelper.dismiss(fragmentActivity.getSupportFragmentManager(),
              TipMessageType.TIP_ARCHIVE_DES.name());
        }
        if (imgArchive != null) {
          imgArchive.setVisibility(View.GONE);
        }
      }
      return;
    }
    // Ended with time 0 sets the generic archive title and shows the icon. onArchiveClicked can
    // run twice here, once because the tip is showing and again if the state is started. Each call
    // dismisses and re-shows the tip, so a single tip remains.
    if (timeStateInfo.getTime() == 0) {
      String message = fragmentActivity.getString(R.string.zm_archive_tip_185482);
      if (topTitleConfModel != null) {
        topTitleConfModel.setTitle(message);
      }
      if (imgArchive != null) {
        imgArchive.setVisibility(View.VISIBLE);
      } else {
        ZmExceptionDumpUtils.throwNullPointException("refreshArchive");
      }
      if (TipFragmentHelper.isShowing(fragmentActivity.getSupportFragmentManager(),
          TipMessageType.TIP_ARCHIVE_DES.name())) {
        onArchiveClicked();
      }
      if (timeStateInfo.isStarted()) {
        onArchiveClicked();
      }
      return;
    }

    // For a nonzero time, AudioUtil formats the time text. Non-empty text becomes an HTML title
    // and shows the icon, re-showing the tip if it is up; empty text hides the icon. Without a
    // conf status or the icon view nothing changes.
    IDefaultConfStatus iDefaultConfStatus = ConfMgr.getInstance().getConfStatus();
    if (iDefaultConfStatus == null || imgArchive == null) {
      return;
    }
    String timeText = AudioUtil.getArchiveTimeText(fragmentActivity,
        iDefaultConfStatus, timeStateInfo.getTime());
    if (!ZmStringUtils.isEmptyOrNull(timeText)) {
      CharSequence message = MeetingUIHelper.getArchiveTipHtml(fragmentActivity,
          iDefaultConfStatus, timeStateInfo.getTime(), timeText);
      TopTitleConfModel titleConfModel = (TopTitleConfModel) ConfViewModelProvider.getInstance()
          .getViewModel(fragmentActivity, TopTitleConfModel.class.getName());
      if (titleConfModel != null) {
        titleConfModel.setTitle(message);
      }
      imgArchive.setVisibility(View.VISIBLE);
      if (TipFragmentHelper.isShowing(fragmentActivity.getSupportFragmentManager(),
          TipMessageType.TIP_ARCHIVE_DES.name())) {
        onArchiveClicked();
      }
    } else {
      imgArchive.setVisibility(View.GONE);
    }
    // A started state outside silent mode with non-empty text shows the tip. It then ends at the
    // toast path handled below, or, unless AudioUtil says to skip the reminder for this time,
    // opens the ARCHIVE_REMINDER dialog carrying the time text.
    if (timeStateInfo.isStarted()) {
      if (AudioUtil.isInSilentMode()) {
        return;
      }
      if (ZmStringUtils.isEmptyOrNull(timeText)) {
        return;
      }
      onArchiveClicked();

      AppSignalConfModel appSignalConfModel = (AppSignalConfModel) ConfViewModelProvider.getInstance()
          .getViewModel(fragmentActivity, AppSignalConfModel.class.getName());
      // In Getty mode AppSignalConfModel shows the reminder as a toast, and the dialog is not shown.
      if (appSignalConfModel != null) {
        if (appSignalConfModel.showWebinarGettyToast(R.string.zm_alert_remind_archived_title_webinar_267230,
            (int) UiDelays.DEFAULT_DELAY)) {
          return;
        }
      }

      if (AudioUtil.shouldSkipArchiveReminder(iDefaultConfStatus, timeStateInfo.getTime())) {
        return;
      }
      if (topTitleConfModel != null) {
        topTitleConfModel.showDialogFragment(new DialogData(ZmDialogFragmentType.ARCHIVE_REMINDER, timeText));
      }
    }
  }

  /**
   * The icon follows isBandwidthLimitEnabled. Unless skipAlert is set and while
   * getShowBandwidthLimitAgain is true, one alert is chosen in order: send and receive both
   * disabled, then send only, then receive only. After an alert the flag is cleared, so it is not
   * repeated. A limit with neither flag shows nothing and keeps the flag. A null conf status is
   * only logged, but the padding is still updated.
   */
  private void handleBandwidthLimit(boolean skipAlert) {
    if (imgBandwidthLimit == null) {
      return;
    }
    IDefaultConfStatus confStatus = ConfMgr.getInstance().getConfStatus();
    if (confStatus != null) {
      if (confStatus.isBandwidthLimitEnabled()) {
        imgBandwidthLimit.setVisibility(View.VISIBLE);
        if (!skipAlert) {
          MyBandwidthLimitInfo limitInfo = confStatus.getMyBandwidthLimitInfo();
          if (confStatus.getShowBandwidthLimitAgain()) {
            if (limitInfo.isDisableSendVideo() && limitInfo.isDisableReceiveVideo()) {
              showBandwidthLimitAlert(R.string.zm_alert_bandwidth_send_receive_video_disabled_title_82445,
                  R.string.zm_alert_bandwidth_send_receive_video_disabled_msg_82445);
              confStatus.setShowBandwidthLimitAgain(false);
            } else if (limitInfo.isDisableSendVideo()) {
              showBandwidthLimitAlert(R.string.zm_alert_bandwidth_send_video_disabled_title_82445,
                  R.string.zm_alert_bandwidth_send_video_disabled_msg_82445);
              confStatus.setShowBandwidthLimitAgain(false);
            } else if (limitInfo.isDisableReceiveVideo()) {
              showBandwidthLimitAlert(R.string.zm_alert_bandwidth_receive_video_disabled_title_82445,
                  R.string.zm_alert_bandwidth_receive_video_disabled_msg_82445);
              confStatus.setShowBandwidthLimitAgain(false);
            }
          }
        }
      } else {
        imgBandwidthLimit.setVisibility(View.GONE);
      }
    } else {
      ZMLog.w(getLogTag(), "handleBandwidthLimit: confStatus == null");
    }
    updateFlowPadding();
  }

  /**
   * No alert in silent or view-only meetings. It builds a non-cancelable dialog with an OK button
   * and hands it to TopTitleConfModel as BANDWIDTH_LIMIT_DISABLE_VIDEO instead of showing it
   * directly, so without that model nothing appears.
   */
  private void showBandwidthLimitAlert(int title, int message) {
    if (AudioUtil.isInSilentMode() || AudioUtil.isViewOnlyMeeting()) {
      return;
    }
    ZMActivity activity = getActivity();
    if (activity == null) {
      return;
    }
    ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(activity)
        .setMessage(message)
        .setTitle(title)
        .setCancelable(false)
        .setPositiveButton(R.string.zm_btn_ok, null);
    TopTitleConfModel confModel = (TopTitleConfModel) ConfViewModelProvider.getInstance()
        .getViewModel(getActivity(), TopTitleConfModel.class.getName());
    if (confModel != null) {
      confModel.showAlertDialog(
          new AlertDialogData(builder, ZmAlertDialogType.BANDWIDTH_LIMIT_DISABLE_VIDEO));
    }
  }

  /**
   * Shows the starting-record text with the user name passed through ZmStringUtils.safeString, or
   * hides the label. In both cases it then posts refreshAfterStartingRecord after
   * UiDelays.DEFAULT_DELAY, and onDestroyView cancels that post.
   */
  private void handleStartingRecord(@NonNull StartRecordInfo startRecordInfo) {
    if (startRecordInfo.isShow()) {
      if (txtStartingRecord != null) {
        ContextWrapper context = VideoBoxApplication.getNonNullInstance();
        txtStartingRecord.setText(context
            .getString(R.string.zm_lbl_starting_record, ZmStringUtils.safeString(startRecordInfo.getUserName())));
        txtStartingRecord.setVisibility(View.VISIBLE);
      }
    } else {
      if (txtStartingRecord != null) {
        txtStartingRecord.setVisibility(View.INVISIBLE);
      }
    }
    handler.postDelayed(new Runnable() {
      @Override
      public void run() {
        refreshAfterStartingRecord();
      }
    }, UiDelays.DEFAULT_DELAY);
  }

  /**
   * The panel is visible only while recording is active and the scene does not hide status views.
   * Then, by CMR state: connecting and paused is not clickable and reads as preparing; connecting
   * and not paused is clickable, with the animation cleared and a paused description when the
   * current user records, or the animation started and a recording description otherwise; not
   * connecting clears the animation, is not clickable and reads as recording.
   */
  private void updateRecordStatus(@NonNull RecordStatusInfo recordStatusInfo) {
    if (panelRecordBtn == null) {
      return;
    }
    ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance()
        .getViewModel(getActivity(), ZmSceneConfModel.class.getName());
    if (sceneConfModel == null) {
      return;
    }
    if (sceneConfModel.getSceneState().shouldHideStatusViews() || !recordStatusInfo.isRecordingActive()) {
      panelRecordBtn.setVisibility(View.GONE);
    } else {
      panelRecordBtn.setVisibility(View.VISIBLE);
    }

    ContextWrapper context = VideoBoxApplication.getNonNullInstance();
    if (recordStatusInfo.isCmrInConnecting()) {
      if (recordStatusInfo.isCmrPaused()) {
        panelRecordBtn.setOnClickListener(null);
        panelRecordBtn.setContentDescription(context.getString(R.string.zm_record_status_preparing)
            + context.getString(R.string.zm_lbl_recording));
      } else {
        panelRecordBtn.setOnClickListener(this);
        if (recordStatusInfo.isCurUserRecording()) {
          if (imgRecordAnim != null) {
            imgRecordAnim.clearAnimation();
          }
          panelRecordBtn.setContentDescription(
              context.getString(R.string.zm_record_status_paused));
        } else {
          Animation anim = AnimationUtils.loadAnimation(context, recordAnimRes);
          if (imgRecordAnim != null) {
            imgRecordAnim.startAnimation(anim);
          }
          panelRecordBtn.setContentDescription(
              context.getString(R.string.zm_record_status_recording));
        }
      }
    } else {
      if (imgRecordAnim != null) {
        imgRecordAnim.clearAnimation();
      }
      panelRecordBtn.setOnClickListener(null);
      panelRecordBtn.setContentDescription(
          context.getString(R.string.zm_record_status_recording));
    }
    updateFlowPadding();
  }

  /**
   * Reads invitations_count from the result intent, defaulting to 0. With spoken feedback on, the
   * tip is posted 1000 ms later on the handler; otherwise it is shown at once.
   */
  private void handleInvitationsSent(@Nullable Intent data) {
    ZMActivity activity = getActivity();
    if (activity == null || data == null) {
      return;
    }
    final int inviteCount = data.getIntExtra("invitations_count", 0);
    if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          showInvitationsSentTip(inviteCount);
        }
      }, 1000L);
    } else {
      showInvitationsSentTip(inviteCount);
    }
  }

  /**
   * Dismisses the TIP_ACCESS_APPS_DES tip only if the fragment manager reports it showing.
   */
  private void dismissAccessAppsTip(@NonNull ZMActivity activity) {
    if (TipFragmentHelper.isShowing(activity.getSupportFragmentManager(),
        TipMessageType.TIP_ACCESS_APPS_DES.name())) {
      TipFragmentHelper.dismiss(activity.getSupportFragmentManager(),
          TipMessageType.TIP_ACCESS_APPS_DES.name());
    }
  }

  /**
   * Posts the tag to the SHOW_WAITING_DIALOG or the HIDE_WAITING_DIALOG dialog live data. Both
   * callers in this class pass APPS_SIGNALING_TAG. A missing view model is reported, while a
   * missing live data is ignored.
   */
  private void setWaitingDialogVisible(boolean visible, @NonNull String tag) {
    ZmBaseConfViewModel viewModel = ConfViewModelProvider.getInstance().getConfViewModel(getActivity());
    if (viewModel == null) {
      ZmExceptionDumpUtils.throwNullPointException("");
      return;
    }
    ZmMutableLiveData liveData;
    if (visible) {
      liveData = viewModel.getDialogModel()
          .getDialogLiveData(ZmConfDialogLiveDataType.SHOW_WAITING_DIALOG);
    } else {
      liveData = viewModel.getDialogModel()
          .getDialogLiveData(ZmConfDialogLiveDataType.HIDE_WAITING_DIALOG);
    }

    if (liveData == null) {
      return;
    }
    liveData.setValue(tag);
  }

  @NonNull
  @Override
  public String getLogTag() {
    return "ZmStatusContainer";
  }
}
