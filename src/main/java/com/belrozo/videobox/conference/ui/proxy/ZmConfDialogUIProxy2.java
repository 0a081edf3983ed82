/*
 * Turns conference events into UI reactions on one conference activity: tips, dialogs, scene
 * refreshes, own-video mute changes and pin or unpin animations. attach first registers system and
 * manager listeners through addUIListeners. It then binds four groups of observers through the
 * inherited liveDataBinder: command observers, video-command observers, view-model event observers
 * and an audio-source observer. It ties network and orientation listeners to the activity's start
 * and stop, and finally observes toolbar visibility. Most handlers fetch their view model from
 * ConfViewModelProvider through getActivity() on every event and skip the work when it is absent.
 * Delayed work goes through the shared uiHandler, which detach clears after undoing
 * addUIListeners.
 */
package com.belrozo.videobox.conference.ui.proxy;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.CallStateHelper;
import com.belrozo.videobox.CurrentUserProvider;
import com.belrozo.videobox.common.ActivityHelper;
import com.belrozo.videobox.common.UiDelays;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.TipMessageType;
import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.confapp.VideoSessionMgrHolder;
import com.belrozo.videobox.confapp.component.CmmUserProvider;
import com.belrozo.videobox.confapp.component.ConfComponentHolder;
import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.immersive.ZmImmersiveMgr;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.dialog.ConfDismissDialog;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.CameraControlModel;
import com.belrozo.videobox.conference.viewmodel.audio.ShareConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.VideoConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.ZmSceneConfModel;
import com.belrozo.videobox.conference.viewmodel.model.data.FlagsInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.ViewModeInfo;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLifecycleListener;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.scene.VideoSceneViewModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmMainSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.conf.helper.MeetingUIHelper;
import com.belrozo.videobox.confstatus.CarModeMgr;
import com.belrozo.videobox.confstatus.ConfActivityTracker;
import com.belrozo.videobox.confstatus.ConfAudioManager;
import com.belrozo.videobox.confstatus.ui.ConfUIMgr;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.dialogs.ConfirmStartFocusModeDialog;
import com.belrozo.videobox.dialogs.FocusModeMessageDialog;
import com.belrozo.videobox.share.ShareMgr;
import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.view.TipFragmentHelper;

import java.util.HashMap;
import java.util.Objects;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMToast;
import us.zoom.videomeetings.R;

/**
 * getActivity() and liveDataBinder are not declared here, so they come from BaseConfUIProxy. Every
 * handler below reaches the activity only through getActivity(), and all observer registration
 * goes through liveDataBinder.
 */
public class ZmConfDialogUIProxy2 extends BaseConfUIProxy {

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this proxy. It carries
     * the posted toolbar refresh and the one-second deck fallback, and it is handed to
     * onAutoStartVideo. detach removes every pending callback and message on it, so none of that
     * work runs after detach.
     */
    @NonNull
    private Handler uiHandler = new Handler();

    /**
     * Registered for ACTION_LOCALE_CHANGED in addUIListeners and unregistered in
     * removeUIListeners. On each broadcast it passes the current resource Configuration to
     * ShareMgr. If either the Resources or the Configuration is null, nothing is forwarded.
     */
    @NonNull
    private BroadcastReceiver localeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ZMLog.d(getProxyName(), "onReceive");

            Resources res = context.getResources();
            if (res != null) {
                Configuration config = res.getConfiguration();
                if (config != null) {
                    ShareMgr.getInstance().onConfigurationChanged(config);
                }
            }
        }
    };

    /**
     * Added to ConfUIMgr in onStarted and removed in onStopped, so it is only registered between a
     * start and the next stop. onStarted also calls it directly once before adding it, so a
     * network change that happened while stopped is still applied.
     */
    @NonNull
    private ConfUIMgr.ZmConfUIListener networkStateListener = new ConfUIMgr.ZmConfUIListener() {

        @Override
        public void onNetworkStateChanged() {
            ZMActivity activity = getActivity();
            ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance()
                    .getViewModel(activity, ZmSceneConfModel.class.getName());
            if (sceneConfModel != null) {
                sceneConfModel.onNetworkStateChanged();
            }
        }
    };

    /**
     * Passes the sensor orientation value unchanged to CameraControlModel.onSensorRotationChanged.
     * It is registered and removed together with networkStateListener. When the camera model
     * cannot be found, the rotation is dropped.
     */
    @NonNull
    private ConfUIMgr.OrientationListener orientationListener = new ConfUIMgr.OrientationListener() {
        @Override
        public void onOrientationChanged(int orientation) {
            ZMActivity activity = getActivity();
            CameraControlModel cameraControlModel = (CameraControlModel) ConfViewModelProvider.getInstance()
                    .getViewModel(activity, CameraControlModel.class.getName());
            if (cameraControlModel != null) {
                cameraControlModel.onSensorRotationChanged(orientation);
            }
        }
    };

    /**
     * Only null values are filtered out. The Boolean itself is not passed on, so a change to
     * visible and a change to hidden both trigger the same refresh.
     */
    @NonNull
    private Observer<Boolean> toolbarVisibilityObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean visible) {
            if (visible == null) {
                return;
            }

            onToolbarVisibilityChanged();
        }
    };

    /**
     * Posts the work instead of running it inline, so the refresh runs on a later message of
     * uiHandler rather than inside the LiveData dispatch. Within that runnable, visible scenes are
     * updated before ZmImmersiveMgr is told about the toolbar change. detach drops the runnable if
     * it is still pending.
     */
    private void onToolbarVisibilityChanged() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ZMActivity activity = getActivity();
                ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance()
                        .getViewModel(activity, ZmSceneConfModel.class.getName());
                if (sceneConfModel != null) {
                    sceneConfModel.updateVisibleScenes();
                }

                ZmImmersiveMgr.getInstance().onToolbarVisibilityChanged();
            }
        });
    }

    /**
     * Picks one of three outcomes from the video session state. If the current user leads, it
     * shows either the unmute tip or the dismiss dialog, depending on
     * AudioUtil.isAudioUnmuteAllowed(requestType). If another user leads, or lead mode is off, it
     * dismisses both. In GR, or when requestType is 4, it returns before any tip or dialog is
     * touched, so whatever is showing stays.
     */
    private void forwardLeaderShipModeChanged(int requestType) {
        if (GRMgr.getInstance().isInGR()) {
            // do not do anything in GR.
            return;
        }
        if (requestType == 4) {
            return;
        }

        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        VideoSessionMgr videoSessionMgr = ConfComponentHolder.getVideoSessionMgr();
        if (videoSessionMgr == null) {
            return;
        }

        CmmUser me = CurrentUserProvider.getCurrentUser();
        if (me == null) {
            return;
        }

        // The leader check uses my own node id, so only the user who holds the lead takes this
        // branch. Another user holding the lead falls through to isLeadShipMode.
        if (videoSessionMgr.isLeaderofLeadMode(me.getNodeId())) {
            ZMLog.i(getProxyName(), "onVideoLeaderShipModeOnOff myself is in spotlight");
            if (AudioUtil.isAudioUnmuteAllowed(requestType)) {
                TipFragmentHelper.show(activity.getSupportFragmentManager(),
                        TipMessageType.TIP_UNMUTED_FOR_LEADERSHIP_MODE_ON.name(), null,
                        activity.getString(R.string.zm_msg_unmuted_for_leadership_on_98431),
                        UiDelays.TIP_DURATION);
            } else {
                // dismissSelf runs before showDialog, so the dialog is shown after whatever
                // dismissSelf removes from the fragment manager.
                ConfDismissDialog.dismissSelf(activity.getSupportFragmentManager());
                ConfDismissDialog.showDialog(activity);
            }
        } else if (videoSessionMgr.isLeadShipMode()) {
            ZMLog.i(getProxyName(), "onVideoLeaderShipModeOnOff other is in spotlight");
            TipFragmentHelper.dismiss(activity.getSupportFragmentManager(),
                    TipMessageType.TIP_UNMUTED_FOR_LEADERSHIP_MODE_ON.name());
            ConfDismissDialog.dismissSelf(activity.getSupportFragmentManager());
        } else {
            TipFragmentHelper.dismiss(activity.getSupportFragmentManager(),
                    TipMessageType.TIP_UNMUTED_FOR_LEADERSHIP_MODE_ON.name());
            ConfDismissDialog.dismissSelf(activity.getSupportFragmentManager());
            ZMLog.i(getProxyName(), "onVideoLeaderShipModeOnOff no one is in spotlight");
        }
    }

    /**
     * Unlike the leadership handler, this gets its VideoSessionMgr from VideoSessionMgrHolder
     * keyed by requestType. Entering focus mode with AudioUtil.isFocusModeEnabled() shows a 3000
     * ms tip and then resets the focus-mode state for that requestType with 0L, 0L. Otherwise it
     * shows FocusModeMessageDialog with argument 1. Leaving focus mode dismisses that dialog.
     */
    private void forwardFocusModeChanged(int requestType) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        VideoSessionMgr mgr = VideoSessionMgrHolder.getVideoSessionMgr(requestType);
        if (mgr == null) {
            return;
        }

        if (mgr.isInVideoFocusMode()) {
            if (AudioUtil.isFocusModeEnabled()) {
                TipFragmentHelper.show(activity.getSupportFragmentManager(),
                        TipMessageType.TIP_FOCUS_MODE_ENABLED_FOR_HOST_COHOST.name(), null,
                        activity.getString(R.string.zm_tip_focus_mode_host_cohost_start_success_271449),
                        3000L);
                AudioUtil.setFocusModeState(requestType, 0L, 0L);
            } else {
                FocusModeMessageDialog.show(activity.getSupportFragmentManager(), 1);
            }
        } else {
            FocusModeMessageDialog.dismiss(activity.getSupportFragmentManager());

            // The stop announcement goes through the window's decor view. It is only made when
            // spoken-feedback accessibility is on, so users without a screen reader get no extra
            // feedback.
            if (ZmAccessibilityUtils.isSpokenFeedbackEnabled(activity)) {
                ZmAccessibilityUtils.announceForAccessibilityCompat(
                        activity.getWindow().getDecorView(),
                        R.string.zm_acc_focus_mode_stop_271149);
            }
        }
    }

    /**
     * Mutes my own video through VideoConfModel.muteVideo(true), then shows a 3000 ms tip. A
     * missing activity or view model is reported through ZmExceptionDumpUtils, while a missing
     * VideoSessionMgr is only logged. The return after each report keeps the method from going on
     * with a null value.
     */
    private void sinkUserVideoMutedByHost(@NonNull UserInstTypeInfo userInfo) {
        ZMActivity activity = getActivity();
        if (activity == null) {
            ZmExceptionDumpUtils.throwNullPointException("sinkUserVideoMutedByHost");
            return;
        }

        VideoSessionMgr videoSessionMgr = ConfComponentHolder.getVideoSessionMgr();
        if (videoSessionMgr == null) {
            ZMLog.e(getProxyName(), "onUserVideoMutedByHost: get videoMgr failed");
            return;
        }

        VideoConfModel videoConfModel = (VideoConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(activity, VideoConfModel.class.getName());
        if (videoConfModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("sinkUserVideoMutedByHost");
            return;
        }
        videoConfModel.muteVideo(true);
        String videoMuteMsg = activity.getString(R.string.zm_msg_video_muted_by_host);
        // The sender is looked up with the instance type and user id from the event. The host
        // wording stays unless that user is found and is a co-host.
        CmmUser sender = ConfMgr.getInstance().getUserMgr(userInfo.getInstType()).getUserById(userInfo.getUserId());
        if (sender != null && sender.isCoHost()) {
            videoMuteMsg = activity.getString(R.string.zm_msg_video_muted_by_cohost);
        }

        TipFragmentHelper.show(activity.getSupportFragmentManager(),
                TipMessageType.TIP_VIDEO_MUTED_BY_HOST.name(), null,
                videoMuteMsg,
                3000L);
    }

    /**
     * Refreshes the share UI for the share model's current content view type. It then dismisses
     * ConfirmStartFocusModeDialog once focus mode is no longer enabled. It is reached from host
     * changes, from co-host assign or revoke events that concern me, and from share focus-mode and
     * whitelist changes.
     */
    private void updateMeetingNotice() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        ShareConfModel shareConfModel = (ShareConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(activity, ShareConfModel.class.getName());
        if (shareConfModel != null) {
            shareConfModel.refreshShareUI(shareConfModel.getShareContentViewType());
        }

        boolean isFocusModeEnabled = AudioUtil.isFocusModeEnabled();
        if (!isFocusModeEnabled) {
            ConfirmStartFocusModeDialog.dismiss(activity.getSupportFragmentManager());
        }
    }

    /**
     * addUIListeners reads getActivity(), so it runs after super.attach. The four observer groups
     * are bound before the lifecycle hook and the toolbar observer, which are both set up last.
     */
    @Override
    public void attach(@NonNull ZMActivity zmActivity) {
        super.attach(zmActivity);
        addUIListeners();
        addCommandObservers(zmActivity);
        addVideoCommandObservers(zmActivity);
        addViewModelObservers(zmActivity);
        addAudioSourceObserver(zmActivity);

        // Network and orientation listeners are added only in onStarted and removed in onStopped,
        // so each start adds them once and each stop removes them. onStarted also resumes the
        // scene model. When an activity is present, it notifies ActivityHelper and the GR
        // join-or-leave state.
        MeetingUIHelper.runWhenResumed(zmActivity, new ConfLifecycleListener() {
            @Override
            public void onStopped() {
                ConfUIMgr.getInstance().removeNetworkStateListener(networkStateListener);
                ConfUIMgr.getInstance().removeOrientationListener(orientationListener);
            }

            @Override
            public void onStarted() {
                networkStateListener.onNetworkStateChanged();

                ZMActivity activity = getActivity();
                ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance()
                        .getViewModel(activity, ZmSceneConfModel.class.getName());
                if (sceneConfModel != null) {
                    sceneConfModel.onResume();
                }

                ConfUIMgr.getInstance().addNetworkStateListener(networkStateListener);
                ConfUIMgr.getInstance().addOrientationListener(orientationListener);

                if (activity != null) {
                    ActivityHelper.onConfUIStarted(activity);
                    CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo().onConfUIStarted(activity);
                }
            }
        });

        // Without the conference view model, the failure is reported and attach ends here. The
        // toolbar visibility observer is then never bound, though everything above stays
        // registered.
        ZmBaseConfViewModel confViewModel = ConfViewModelProvider.getInstance()
                .getConfViewModel(zmActivity);
        if (confViewModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("attach");
            return;
        }

        ZmMutableLiveData liveData =
                confViewModel.getLiveDataProvider().getLiveData(ZmConfLiveDataType.ON_TOOLBAR_VISIBILITY);
        if (liveData != null) {
            // The observer is attached with newobserveForever, which has no lifecycle owner. The
            // result is therefore handed to liveDataBinder instead of being left unbound.
            liveDataBinder.bindObserver(liveData, liveData.newobserveForever(toolbarVisibilityObserver));
        } else {
            ZmExceptionDumpUtils.throwNullPointException("attach");
        }
    }

    /**
     * Keyed by ZmConfUICmdType instead of an int. The Boolean payload is not read, so any
     * audio-source change only triggers updateVisibleScenes. The same activity is passed as both
     * arguments of bindUICmdObservers.
     */
    private void addAudioSourceObserver(@Nullable ZMActivity zmActivity) {
        HashMap<ZmConfUICmdType, Observer> commands = new HashMap<>();
        commands.put(ZmConfUICmdType.MY_AUDIO_SOURCE_TYPE_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean audioSourceTypeComputer) {
                ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), ZmSceneConfModel.class.getName());
                if (sceneConfModel != null) {
                    sceneConfModel.updateVisibleScenes();
                }
            }
        });

        liveDataBinder.bindUICmdObservers(zmActivity, zmActivity, commands);
    }

    /**
     * The tip is chosen from the current presenterIsSharingAudio() value, not from the Boolean the
     * event carried. Either tip stays up for 3000 ms.
     */
    private void showAudioSharingTip() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        ConfMgr confMgr = ConfMgr.getInstance();
        ShareSessionMgr shareSessionMgr = confMgr.getShareSessionMgr();
        if (shareSessionMgr == null) {
            return;
        }

        if (shareSessionMgr.presenterIsSharingAudio()) {
            TipFragmentHelper.show(activity.getSupportFragmentManager(),
                    // Muted for the sharing audio started.
                    TipMessageType.TIP_MUTED_FOR_SHARING_AUDIO_STARTED.name(), null,
                    activity.getString(R.string.zm_msg_muted_for_sharing_audio_started),
                    3000L);
        } else {
            TipFragmentHelper.show(activity.getSupportFragmentManager(),
                    // Unmuted for the sharing audio stopped.
                    TipMessageType.TIP_UNMUTED_FOR_SHARING_AUDIO_STOPPED.name(), null,
                    activity.getString(R.string.zm_msg_unmuted_for_sharing_audio_stopped),
                    3000L);
        }
    }

    /**
     * Reads the current lead mode rather than the event's value. When lead mode is on, it
     * delegates to showLeadershipModeStartedTip. When it is off, it shows the unmuted-for-stopped
     * tip for UiDelays.TIP_DURATION.
     */
    private void showLeadershipModeStateTip() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        VideoSessionMgr videoSessionMgr = ConfComponentHolder.getVideoSessionMgr();
        if (videoSessionMgr == null) {
            return;
        }

        if (videoSessionMgr.isLeadShipMode()) {
            showLeadershipModeStartedTip();
        } else {
            TipFragmentHelper.show(activity.getSupportFragmentManager(),
                    TipMessageType.TIP_UNMUTED_FOR_LEADERSHIP_MODE_STOPPED.name(), null,
                    activity.getString(R.string.zm_msg_unmuted_for_leadership_mode_stopped),
                    UiDelays.TIP_DURATION);
        }
    }

    /**
     * The tip names the active user, looked up from the video session's active user id. If that
     * user cannot be resolved, no tip is shown. safeString guards the screen name before it is
     * formatted into the string resource.
     */
    private void showLeadershipModeStartedTip() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        VideoSessionMgr videoSessionMgr = ConfComponentHolder.getVideoSessionMgr();
        if (videoSessionMgr == null) {
            return;
        }

        CmmUser activeUser =
                CmmUserProvider.getUserById(videoSessionMgr.getActiveUserID());
        if (activeUser == null) {
            return;
        }

        String spotlightUserName = activity.getString(
                R.string.zm_msg_muted_for_leadership_mode_started,
                ZmStringUtils.safeString(activeUser.getScreenName()));

        TipFragmentHelper.show(activity.getSupportFragmentManager(),
                TipMessageType.TIP_MUTED_FOR_LEADERSHIP_MODE_STARTED.name(), null,
                spotlightUserName,
                // Muted for the leadership mode started (by host).
                UiDelays.TIP_DURATION);
    }

    /**
     * Changes own video state only in two cases, with audio mute read for index 0. Case one: video
     * is off, the manager asks to turn it on when resending is possible, and audio is muted. Then
     * video starts through muteVideo(false). Case two: video is on and audio is not muted. Then
     * video is muted. For example, started=false, need=true and audioMute=true give
     * muteVideo(false). Every other combination leaves video as it is.
     */
    private void syncVideoStartState() {
        VideoSessionMgr videoSessionMgr = ConfComponentHolder.getVideoSessionMgr();
        if (videoSessionMgr == null) {
            return;
        }
        boolean audioMute = AudioUtil.isAudioMuted(0);
        VideoConfModel videoConfModel = (VideoConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), VideoConfModel.class.getName());
        if (videoConfModel == null) {
            return;
        }

        if (!videoSessionMgr.isVideoStarted()
                && videoSessionMgr.needTurnOnVideoWhenCanResend()
                && audioMute) {
            videoConfModel.muteVideo(false);
        } else if (videoSessionMgr.isVideoStarted()
                && !audioMute) {
            videoConfModel.muteVideo(true);
        }
    }

    /**
     * Asks the scene model to lay the conference UI out again. It does nothing when no scene model
     * is found.
     */
    private void refreshVideoState() {
        ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), ZmSceneConfModel.class.getName());
        if (sceneConfModel != null) {
            sceneConfModel.onConfUIRelayout();
        }
    }

    /**
     * Keys are int command ids stored in a raw SparseArray<Observer>, so each generic payload type
     * is unchecked here. A payload of another type would fail with ClassCastException when
     * onChanged is entered. Each handler reports a null payload through ZmExceptionDumpUtils with
     * its own label and stops.
     */
    private void addVideoCommandObservers(@Nullable ZMActivity zmActivity) {
        SparseArray<Observer> commands = new SparseArray<>();
        commands.put(144, new Observer<Long>() {
            @Override
            public void onChanged(Long subCmd) {
                if (subCmd == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_ATTENDEE_VIDEO_CONTROL_MODE_CHANGED");
                    return;
                }
                ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), ZmSceneConfModel.class.getName());
                if (sceneConfModel != null) {
                    sceneConfModel.updateVisibleScenes();
                }
            }
        });
        // Same handling as the next entry, apart from the label in the null report. A non-null
        // user id and a present activity are both needed before visible scenes are updated.
        commands.put(142, new Observer<Long>() {
            @Override
            public void onChanged(Long userId) {
                ZMActivity activity = getActivity();
                if (userId != null && activity != null) {
                    ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance()
                            .getViewModel(getActivity(), ZmSceneConfModel.class.getName());
                    if (sceneConfModel != null) {
                        sceneConfModel.updateVisibleScenes();
                    }
                    return;
                }
                ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_ATTENDEE_VIDEO_LAYOUT_MODE_CHANGED");
            }
        });
        commands.put(143, new Observer<Long>() {
            @Override
            public void onChanged(Long userId) {
                ZMActivity activity = getActivity();
                if (userId != null && activity != null) {
                    ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance()
                            .getViewModel(getActivity(), ZmSceneConfModel.class.getName());
                    if (sceneConfModel != null) {
                        sceneConfModel.updateVisibleScenes();
                    }
                    return;
                }
                ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_ATTENDEE_VIDEO_LAYOUT_FLAG_CHANGED");
            }
        });
        // This key 7 lives in a separate map from key 7 in addCommandObservers and is bound
        // through bindVideoCommandObservers, so the two do not collide. onAutoStartVideo receives
        // uiHandler, so anything it posts there is cleared by detach.
        commands.put(7, new Observer<Long>() {
            @Override
            public void onChanged(Long autoStartVideo) {
                ZMActivity activity = getActivity();
                if (autoStartVideo != null && activity != null) {
                    VideoConfModel videoConfModel = (VideoConfModel) ConfViewModelProvider.getInstance()
                            .getViewModel(activity, VideoConfModel.class.getName());
                    if (videoConfModel == null) {
                        ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_AUTOSTART");
                        return;
                    }
                    videoConfModel.onAutoStartVideo(uiHandler);
                    return;
                }
                ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_AUTOSTART");
            }
        });
        commands.put(21, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean active) {
                if (active == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_LEADERSHIPMODE_STATUS_CHANGED");
                    return;
                }
                showLeadershipModeStateTip();
            }
        });
        // The relayout runs after the forward call even when forwardLeaderShipModeChanged returned
        // early, for example in GR or when requestType is 4.
        commands.put(22, new Observer<Integer>() {
            @Override
            public void onChanged(Integer requestType) {
                if (requestType == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_LEADERSHIPMODE_ONOFF");
                    return;
                }
                forwardLeaderShipModeChanged(requestType);
                refreshVideoState();
            }
        });
        // A send-privilege change only re-evaluates own video start state. The receive-privilege
        // entry below only refreshes scenes, and the combined entry after it does both, sync
        // first.
        commands.put(167, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean canSend) {
                if (canSend == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_SEND_VIDEO_PRIVILEGE_CHANGED");
                    return;
                }
                syncVideoStartState();
            }
        });
        commands.put(168, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean canRecv) {
                if (canRecv == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_RECV_VIDEO_PRIVILEGE_CHANGED");
                    return;
                }
                ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), ZmSceneConfModel.class.getName());
                if (sceneConfModel != null) {
                    sceneConfModel.updateVisibleScenes();
                }
            }
        });
        commands.put(169, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean rst) {
                if (rst == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_SEND_RECV_VIDEO_PRIVILEGE_CHANGED");
                    return;
                }
                syncVideoStartState();
                ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), ZmSceneConfModel.class.getName());
                if (sceneConfModel != null) {
                    sceneConfModel.updateVisibleScenes();
                }
            }
        });
        // The follow flag is only checked for null. Either value leads to the same relayout.
        commands.put(145, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean follow) {
                if (follow == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_FOLLOW_HOST_VIDEO_ORDER");
                    return;
                }
                refreshVideoState();
            }
        });
        commands.put(20, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean start) {
                if (start == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_AUDIO_SHAREING_STATUS_CHANGED");
                    return;
                }
                showAudioSharingTip();
            }
        });
        commands.put(200, new Observer<Integer>() {
            @Override
            public void onChanged(Integer requestType) {
                if (requestType == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_VIDEO_FOCUS_MODE_CHANGED");
                    return;
                }
                forwardFocusModeChanged(requestType);
            }
        });
        commands.put(212, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean focusModeEnabled) {
                if (focusModeEnabled == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_SHARE_FOCUS_MODE_CHANGED");
                    return;
                }
                updateMeetingNotice();
            }
        });
        commands.put(213, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean added) {
                if (added == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_SHARE_FOCUS_WHITELIST_CHANGED");
                    return;
                }
                updateMeetingNotice();
            }
        });

        liveDataBinder.bindVideoCommandObservers(zmActivity, zmActivity, commands);
    }

    /**
     * All payloads in this group are UserInstTypeInfo. These handlers feed the meeting notice
     * refresh, the host video mute, and active or talking video updates in VideoConfModel.
     */
    private void addCommandObservers(@Nullable ZMActivity zmActivity) {
        SparseArray<Observer> commands = new SparseArray<>();
        commands.put(1, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInfo) {
                if (userInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_HOST_CHANGED");
                    return;
                }
                updateMeetingNotice();
            }
        });
        // Co-host revoke and assign refresh the meeting notice only when
        // AudioUtil.isMyselfCoHostChanged accepts the event. Changes to other users' co-host role
        // leave the UI untouched.
        commands.put(51, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInfo) {
                if (userInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_REVOKECOHOST");
                    return;
                }
                if (AudioUtil.isMyselfCoHostChanged(userInfo)) {
                    updateMeetingNotice();
                }
            }
        });
        commands.put(50, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInfo) {
                if (userInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_USER_ASSIGNCOHOST");
                    return;
                }
                if (AudioUtil.isMyselfCoHostChanged(userInfo)) {
                    updateMeetingNotice();
                }
            }
        });
        commands.put(25, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInfo) {
                if (userInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_VIDEO_MUTEBYHOST");
                    return;
                }
                sinkUserVideoMutedByHost(userInfo);
            }
        });

        commands.put(11, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInfo) {
                if (userInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_ACTIVE_VIDEO");
                    return;
                }
                VideoConfModel videoConfModel = (VideoConfModel) ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), VideoConfModel.class.getName());
                if (videoConfModel != null) {
                    videoConfModel.onUserActiveVideo(userInfo);
                }
            }
        });

        // When sinkUserActiveVideoForDeck returns false, a fallback runs 1000 ms later. It fetches
        // the scene model again at that time and switches to the default scene only if the scene
        // state is not idle. The delayed runnable is dropped if detach runs first.
        commands.put(7, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInfo) {
                if (userInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_ACTIVE_VIDEO_FOR_DECK");
                    return;
                }
                VideoConfModel videoConfModel = (VideoConfModel) ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), VideoConfModel.class.getName());
                if (videoConfModel != null && !videoConfModel.sinkUserActiveVideoForDeck(userInfo)) {
                    uiHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance()
                                    .getViewModel(getActivity(), ZmSceneConfModel.class.getName());
                            if (sceneConfModel != null && !sceneConfModel.getSceneState().isIdle()) {
                                sceneConfModel.switchToDefaultScene(false);
                            }
                        }
                    }, 1000L);
                }
            }
        });

        // Talking-video events go straight to onUserActiveVideoForDeck, without the delayed scene
        // fallback that the entry above uses.
        commands.put(19, new Observer<UserInstTypeInfo>() {
            @Override
            public void onChanged(UserInstTypeInfo userInfo) {
                if (userInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_TALKING_VIDEO");
                    return;
                }
                VideoConfModel videoConfModel = (VideoConfModel) ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), VideoConfModel.class.getName());
                if (videoConfModel != null) {
                    videoConfModel.onUserActiveVideoForDeck(userInfo);
                }
            }
        });

        liveDataBinder.bindCommandObservers(zmActivity, zmActivity, commands);
    }

    /**
     * Keyed by ZmConfLiveDataType. The user UI event payload is never read, so any event only
     * refreshes the page content count. HOST_CHANGE updates the host layout only when the
     * FlagsInfo reports locked.
     */
    private void addViewModelObservers(@Nullable ZMActivity zmActivity) {
        HashMap<ZmConfLiveDataType, Observer> events = new HashMap<>();
        events.put(ZmConfLiveDataType.ON_USER_UI_EVENTS, new Observer<ViewModeInfo>() {
            @Override
            public void onChanged(ViewModeInfo viewModeInfo) {
                ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), ZmSceneConfModel.class.getName());
                if (sceneConfModel != null) {
                    sceneConfModel.refreshPageContentCount();
                }
            }
        });
        events.put(ZmConfLiveDataType.HOST_CHANGE, new Observer<FlagsInfo>() {
            @Override
            public void onChanged(FlagsInfo info) {
                if (info == null) {
                    ZmExceptionDumpUtils.throwNullPointException("HOST_CHANGE");
                    return;
                }
                if (info.isLocked()) {
                    ZMActivity activity = getActivity();
                    ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance()
                            .getViewModel(activity, ZmSceneConfModel.class.getName());
                    if (sceneConfModel != null) {
                        sceneConfModel.updateHostLayout();
                    }
                }
            }
        });

        events.put(ZmConfLiveDataType.PIN_VIDEO, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean flag) {
                // Objects.requireNonNull throws NullPointerException on a null flag, unlike the
                // report-and-return pattern used elsewhere. true plays the pin animation and false
                // plays the unpin animation.
                Objects.requireNonNull(flag, "HOST_CHANGE");
                ZMActivity zmActivity = getActivity();
                if (zmActivity == null) {
                    return;
                }
                if (flag) {
                    forwardPlayPinVideoAnimation(zmActivity);
                } else {
                    forwardPlayUnpinVideoAnimation(zmActivity);
                }
            }
        });

        events.put(ZmConfLiveDataType.REMOVE_FADEVIEW, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean flag) {
                Objects.requireNonNull(flag, "HOST_CHANGE");
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                // Hides the fade view outright, whatever the flag's value. This and the end of the
                // unpin animation are the only places in this class that set it to GONE.
                View fadeView = activity.findViewById(R.id.fadeview);
                if (fadeView != null) {
                    fadeView.setVisibility(View.GONE);
                }
            }
        });

        liveDataBinder.bindViewModelObservers(zmActivity, zmActivity, events);
    }

    /**
     * Does nothing while CallStateHelper reports an active call. The fade view scales from 0 to
     * full size on both axes around its centre over 200 ms. When the animation ends, the video
     * scene is hidden, the scene model switches to the given scene and a centred toast is shown.
     * The fade view itself stays visible.
     */
    private void forwardPlayPinVideoAnimation(@NonNull ZMActivity activity) {
        if (CallStateHelper.isCallActive()) {
            return;
        }
        final ImageView fadeview = activity.findViewById(R.id.fadeview);
        if (fadeview == null) {
            return;
        }
        ScaleAnimation shapeAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        shapeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                VideoSceneViewModel videoSceneViewModel = (VideoSceneViewModel) ConfViewModelProvider.getInstance()
                        .getViewModel(activity, VideoSceneViewModel.class.getName());
                if (videoSceneViewModel != null) {
                    videoSceneViewModel.setSceneVisible(false);
                }

                ZmSceneConfModel sceneConfModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance()
                        .getViewModel(activity, ZmSceneConfModel.class.getName());
                if (sceneConfModel != null) {
                    sceneConfModel.switchToScene(new ZmSceneUIInfo(2,
                            new ZmMainSceneUIInfo<>(1, null)));
                }

                ZMToast.show(activity, activity.getString(R.string.zm_msg_doubletap_enter_pinvideo),
                        Toast.LENGTH_SHORT, Gravity.CENTER);
            }
        });
        shapeAnimation.setDuration(200);
        fadeview.setVisibility(View.VISIBLE);
        fadeview.startAnimation(shapeAnimation);
    }

    /**
     * Needs both fade views; if either is missing, nothing runs and no toast is shown. Each view
     * scales horizontally only, height fixed at 1.0. One pivots at its left edge (x 0) and the
     * other at its right edge (x 1.0), both at mid height. Each runs 1000 ms forward, then repeats
     * once in reverse: 2000 ms in total.
     */
    private void forwardPlayUnpinVideoAnimation(@NonNull ZMActivity zmActivity) {
        final ImageView fadeview = zmActivity.findViewById(R.id.fadeview);
        final ImageView fadeview1 = zmActivity.findViewById(R.id.fadeview1);
        if (fadeview == null || fadeview1 == null) {
            return;
        }
        ScaleAnimation shapeAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        ScaleAnimation shapeAnimation1 = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Only the first animation has a listener, yet it hides both views. This works because
        // both animations share the same duration and repeat settings and so end together.
        shapeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fadeview.setVisibility(View.GONE);
                fadeview1.setVisibility(View.GONE);
            }
        });

        shapeAnimation.setDuration(1000);
        shapeAnimation1.setDuration(1000);
        shapeAnimation.setRepeatCount(1);
        shapeAnimation1.setRepeatCount(1);
        shapeAnimation.setRepeatMode(Animation.REVERSE);
        shapeAnimation1.setRepeatMode(Animation.REVERSE);

        fadeview.setVisibility(View.VISIBLE);
        fadeview1.setVisibility(View.VISIBLE);
        fadeview.startAnimation(shapeAnimation);
        fadeview1.startAnimation(shapeAnimation1);
        // The toast is shown when the animation starts, not when it ends, unlike the pin
        // animation.
        ZMToast.show(zmActivity, zmActivity.getString(R.string.zm_msg_doubletap_leave_pinvideo),
                Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * Initializes and registers ConfUIMgr's listeners and receivers, attaches the audio manager,
     * starts activity tracking and registers the locale receiver on the activity.
     * removeUIListeners undoes these steps and is called from detach. A missing activity is
     * reported and none of the steps run.
     */
    private void addUIListeners() {
        Activity activity = getActivity();
        if (activity == null) {
            ZmExceptionDumpUtils.throwNullPointException("addUIListeners");
            return;
        }

        ConfUIMgr.getInstance().initListeners();
        ConfUIMgr.getInstance().registerReceivers(activity);
        ConfAudioManager.getInstance().onActivityAttached(activity);
        ConfActivityTracker.getInstance().startTracking();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        activity.registerReceiver(localeChangeReceiver, filter);
    }

    /**
     * Activity tracking stops and the locale receiver is unregistered whether or not car mode is
     * on.
     */
    private void removeUIListeners() {
        Activity activity = getActivity();
        if (activity == null) {
            ZmExceptionDumpUtils.throwNullPointException("removeUIListeners");
            return;
        }

        if (!CarModeMgr.getInstance().isInCarMode()) {
            ConfUIMgr.getInstance().releaseListeners();
            ConfUIMgr.getInstance().unregisterReceivers(activity);
            ConfAudioManager.getInstance().onActivityDetached(activity);
        }

        ConfActivityTracker.getInstance().stopTracking();
        activity.unregisterReceiver(localeChangeReceiver);
    }

    @Override
    public void detach() {
        // The locale receiver is unregistered here on every path, but the ConfUIMgr listeners,
        // receivers and audio attach are released only outside car mode; in car mode they
        // stay in place after this proxy detaches. Android's unregisterReceiver throws
        // IllegalArgumentException for a receiver that was never registered, so this expects
        // addUIListeners to have run for the same activity.
        removeUIListeners();
        // Passing null removes every pending runnable and message on uiHandler, including the deck
        // fallback and the posted toolbar refresh. This happens before the base class detaches.
        uiHandler.removeCallbacksAndMessages(null);
        super.detach();
    }

    @NonNull
    @Override
    public String getProxyName() {
        // The returned name is the tag for every ZMLog call in this class.
        return "ZmConfDialogUIProxy";
    }
}
