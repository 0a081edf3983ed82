/*
 * Runs the conference's drive-mode screen: a full-screen tap target that mutes or unmutes audio,
 * labels for audio and video state, an audio-source icon, a leave button and a short-lived "is
 * speaking" message. onViewCreated binds the views and registers two forever observers, for scene
 * changes and for leaving drive mode with video unmute. Those observers stay active while paused.
 * Each onRealResume registers lifecycle-bound observers through liveDataHelper, switches the scene
 * model, applies any deferred video mute and repaints everything; onRealPause removes those
 * observers again. The pendingMuteVideo and pendingUnmuteVideo flags carry video requests that
 * arrive at the wrong lifecycle moment until onRealResume or onPause can apply them.
 */
package com.belrozo.videobox.conference.ui.container2;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.CurrentUserProvider;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.ZmBaseConfPermissionActivity;
import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.conference.ui.tip.LeaveMeetingTip;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ZmSceneConfModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfAppUiLiveData;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmSceneLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.data.FlagsInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypesInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.SceneAudioModel;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.view.panel.LeaveMeetingType;
import com.belrozo.videobox.CmmUserHelper;
import com.belrozo.videobox.AudioFeatureGate;
import com.belrozo.videobox.conf.helper.MeetingUIHelper;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmPermissionUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZMTextButton;
import us.zoom.videomeetings.R;

/**
 * Two observer sets are kept apart. liveDataHelper is filled on every real resume and emptied on
 * every real pause. foreverObservers is filled once per view in onViewCreated and emptied in
 * onDestroyView, so no set is ever registered twice.
 */
public class DriveModeFragment extends ConfObserverFragment implements View.OnClickListener {
    
    /**
     * Used as the log tag, passed to the leave container as its owner tag, and returned by getTAG.
     */
    private static final String TAG = "ZmDriveModeFragment";

    /**
     * Emptied in onRealPause, so each onRealResume can register its observers anew without
     * stacking duplicates.
     */
    @NonNull
    private ConfAppUiLiveData liveDataHelper = new ConfAppUiLiveData();

    /** Observers that follow no lifecycle; removed when the view goes. */
    @NonNull
    private ConfAppUiLiveData foreverObservers = new ConfAppUiLiveData();
    
    /**
     * Active only between onRealResume and onRealPause or onDestroyView. Clicks on the leave
     * button are forwarded to it.
     */
    @NonNull
    private ZmLeaveContainer leaveContainer = new ZmLeaveContainer();
    
    /**
     * All view fields are nullable because bindViews fills them with findViewById, and every
     * updater checks for null before touching its view.
     */
    @Nullable
    private Button leaveButton;
    
    @Nullable
    private TextView speakerMsgText;
    
    @Nullable
    private ImageView audioSourceIcon;
    
    @Nullable
    private TextView audioStatusText;
    
    @Nullable
    private TextView videoStatusText;
    
    @Nullable
    private ZMTextButton speakerButton;
    
    // mute video on the next resume after a scene change
    private boolean pendingMuteVideo = false;
    // unmute video on the next pause
    private boolean pendingUnmuteVideo = false;
    /**
     * Name last shown in the speaker message. hideSpeakerMsgTask clears it, as does
     * showSpeakingUser when no talking user is reported.
     */
    @Nullable
    private String talkingUserName;
    // true once the audio status has been set on the current view
    private boolean audioStatusApplied = false;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment. It only
     * schedules the two-second hide of the speaker message, and every pending post is dropped on
     * real pause and when the view is destroyed.
     */
    @NonNull
    private Handler uiHandler = new Handler();

    /**
     * Refreshed on resume and on each HOST_CHANGE event, so the label switches between end and
     * leave as the user's ability to end the meeting changes.
     */
    private void updateLeaveButton() {
        if (leaveButton != null) {
            leaveButton.setText(AudioUtil.canEndMeeting() ? R.string.zm_btn_end_meeting : R.string.zm_btn_leave_meeting);
        }
    }

    /**
     * Reads the content description before and after restyling. Accessibility focus is sent only
     * when the description changed, so a state flip is announced but a repeated refresh stays
     * silent.
     */
    private void updateSpeakerButton() {
        if (speakerButton != null) {
            final CharSequence oldDescription = speakerButton.getContentDescription();
            boolean isAudioUnmuted = AudioUtil.isAudioUnmuted(0);
            if (isAudioUnmuted) {
                speakerButton.setBackground(getResources().getDrawable(R.drawable.zm_blue_circle_white_stroke_done_speaker));
                speakerButton.setText(R.string.zm_btn_done_speak);
                speakerButton.setTextColor(getResources().getColor(R.color.zm_v2_txt_primary_ondark));
                speakerButton.setContentDescription(getResources().getString(R.string.zm_description_done_speaking));
            } else {
                speakerButton.setBackground(getResources().getDrawable(R.drawable.zm_circle_white_stroke_tab_speaker));
                speakerButton.setText(R.string.zm_btn_tap_speak);
                speakerButton.setTextColor(getResources().getColor(R.color.zm_drivermode_text_color_highlight));
                speakerButton.setContentDescription(getResources().getString(R.string.zm_description_tap_speak));
            }
            final CharSequence newDescription = speakerButton.getContentDescription();
            if (!ZmStringUtils.isSameString(oldDescription == null ? null : oldDescription.toString(), newDescription == null ? null : newDescription.toString())) {
                ZmAccessibilityUtils.sendAccessibilityFocusEvent(speakerButton);
            }
        }
    }

    private void updateAudioStatus() {
        if (audioStatusText == null) {
            return;
        }
        SceneAudioModel audioModel = (SceneAudioModel) ConfViewModelProvider.getInstance().getModel(getActivity(), SceneAudioModel.class.getName());
        if (audioModel == null) {
            // Reports the missing model. The return that follows leaves the label untouched if the
            // reporting call comes back.
            ZmExceptionDumpUtils.throwNullPointException("updateMyAudioStatus");
            return;
        }
        // The muted flag in SceneAudioModel acts as a change gate. The label and the follow-on
        // updates below run only when the live mute state differs from the stored one or the
        // current view has not been set yet, and the stored value is updated first.
        boolean isMute = !AudioUtil.isAudioUnmuted(0);
        // Example: right after bindViews, audioStatusApplied is false, so the label is painted
        // even when the stored flag already equals the live state. After that, a live muted state
        // that matches a stored muted flag returns here and skips all the follow-on updates.
        if (audioStatusApplied && isMute == audioModel.isAudioMuted()) {
            return;
        }
        audioStatusApplied = true;
        // The stored flag is written before any view work, so a re-entrant or repeated call with
        // the same state stops at the gate above.
        audioModel.setAudioMuted(isMute);
        final CharSequence oldAudioStatusText = audioStatusText.getText();
        final Resources resources = getResources();
        String newAudioStatusText = resources.getString(isMute ? R.string.zm_msg_driving_mode_message_muted : R.string.zm_msg_driving_mode_message_unmuted);
        audioStatusText.setText(newAudioStatusText);
        audioStatusText.setTextColor(resources.getColor(isMute ? R.color.zm_v2_txt_primary_ondark : R.color.zm_drivermode_text_color_highlight));
        if (!ZmStringUtils.isSameString(oldAudioStatusText == null ? null : oldAudioStatusText.toString(), newAudioStatusText)) {
            ZmAccessibilityUtils.sendAccessibilityFocusEvent(audioStatusText);
        }

        // These follow-on refreshes run only when the audio state really changed. refreshAllStatus
        // also calls them directly, because this method may return early at the gate.
        updateVideoStatus();
        updateSpeakerButton();
        showSpeakingUser(0);
    }

    /**
     * Whether the label shows comes from the model's isVideoStatusVisible. Its text comes from
     * ConfDataHelper.isMyVideoStarted. If the model is missing, visibility is left as it was and
     * the method returns, because the visible flag stays false.
     */
    private void updateVideoStatus() {
        if (videoStatusText == null) {
            return;
        }
        boolean isMyVideoStartedOrPending = false;
        SceneAudioModel audioModel = (SceneAudioModel) ConfViewModelProvider.getInstance().getModel(getActivity(), SceneAudioModel.class.getName());
        if (audioModel != null) {
            isMyVideoStartedOrPending = audioModel.isVideoStatusVisible();
            videoStatusText.setVisibility(audioModel.isVideoStatusVisible() ? View.VISIBLE : View.GONE);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("updateMyVIdeoStatus");
        }
        if (!isMyVideoStartedOrPending) {
            return;
        }
        boolean isMyVideoStoped = !ConfDataHelper.getInstance().isMyVideoStarted();
        final CharSequence oldVideoStatusText = videoStatusText.getText();
        final Resources resources = getResources();
        // Example: when video has started, the label gets the started text in the highlight color;
        // when it is stopped, it gets the stopped text in the plain on-dark color.
        final String newVideoStatusText = resources.getString(isMyVideoStoped ? R.string.zm_msg_driving_mode_message_video_stopped : R.string.zm_msg_driving_mode_message_video_started_301125);
        videoStatusText.setText(newVideoStatusText);
        videoStatusText.setTextColor(resources.getColor(isMyVideoStoped ? R.color.zm_v2_txt_primary_ondark : R.color.zm_drivermode_text_color_highlight));
        if (!ZmStringUtils.isSameString(oldVideoStatusText == null ? null : oldVideoStatusText.toString(), newVideoStatusText)) {
            ZmAccessibilityUtils.sendAccessibilityFocusEvent(videoStatusText);
        }
    }

    /**
     * MeetingUIHelper sets the icon's image and description. The before-and-after description
     * comparison decides whether accessibility focus moves to the icon.
     */
    private void updateAudioSourceIcon() {
        if (audioSourceIcon != null) {
            final CharSequence oldAudioSourceDescription = audioSourceIcon.getContentDescription();
            final FragmentActivity activity = getActivity();
            MeetingUIHelper.refreshAudioSourceButton(activity, audioSourceIcon);
            final CharSequence newAudioSourceDescription = audioSourceIcon.getContentDescription();
            if (!ZmStringUtils.isSameString(oldAudioSourceDescription == null ? null : oldAudioSourceDescription.toString(), newAudioSourceDescription == null ? null : newAudioSourceDescription.toString())) {
                ZmAccessibilityUtils.sendAccessibilityFocusEvent(audioSourceIcon);
            }
        }
    }

    /**
     * Full repaint used on each real resume. The video, speaker-button and speaker-message updates
     * are called here even though updateAudioStatus can reach them, because the audio gate skips
     * them when the mute state has not changed.
     */
    private void refreshAllStatus() {
        updateAudioSourceIcon();
        updateLeaveButton();
        updateAudioStatus();
        updateVideoStatus();
        updateSpeakerButton();
        showSpeakingUser(0);
    }

    @Override
    public void onClick(View v) {
        // isFastClick drops rapid repeat taps, so a double tap cannot trigger the leave flow or
        // open the route dialog twice.
        if (ZmUIUtils.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btnLeave) {
            leaveContainer.onClickLeave();
        } else if (id == R.id.imgAudioSource) {
            FragmentActivity activity = getActivity();
            // The audio-route dialog needs a ZMActivity host; on any other host the tap does
            // nothing.
            if (activity instanceof ZMActivity) {
                MeetingUIHelper.showAudioRouteDialog(0, (ZMActivity) activity);
            }
        }
    }

    @NonNull
    public static DriveModeFragment newInstance() {
        DriveModeFragment fragment = new DriveModeFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View contentView = inflater.inflate(R.layout.zm_fragment_drive_mode, container, false);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        // Mirrors onViewCreated. Removing the forever observers here stops them from calling into
        // views that no longer exist, and keeps a recreated view from registering a second set.
        leaveContainer.setActive(false);
        uiHandler.removeCallbacksAndMessages(null);
        foreverObservers.removeObservers();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Applies an unmute that mLeaveDriveModeUnmuteVideoObserver deferred because it arrived
        // while the fragment was resumed.
        if (pendingUnmuteVideo) {
            checkAndMuteVideo(false);
        }
    }

    @Override
    public void onRealPause() {
        super.onRealPause();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // A leave tip left open would outlive the pause, so it is dismissed here.
            if (LeaveMeetingTip.isShowing(activity.getSupportFragmentManager())) {
                LeaveMeetingTip.dismissIfShowing(activity.getSupportFragmentManager());
            }
        }
        leaveContainer.setActive(false);
        liveDataHelper.removeObservers();
        // Run inline rather than posted, so the speaker message and the cached name are cleared at
        // once. The removeCallbacks that follows then cancels the timed copy of this task.
        hideSpeakerMsgTask.run();
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onRealResume() {
        super.onRealResume();
        leaveContainer.setActive(true);
        // Observers are registered before refreshAllStatus, so changes that happen right after the
        // repaint still reach the views.
        observeSilentMode();
        observeConfUICmds();
        observeAudioCmds();
        ZmSceneConfModel mZmSceneModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance().getModel(getActivity(), ZmSceneConfModel.class.getName());
        if (mZmSceneModel != null) {
            // Scene info 1 is requested on every real resume, whatever scene was active before.
            mZmSceneModel.switchToScene(new ZmSceneUIInfo(1, null));
        }
        if (pendingMuteVideo) {
            // Applies a mute that onSceneChangingEvent deferred because the fragment was not
            // resumed when the drive-mode scene began.
            checkAndMuteVideo(true);
        }
        refreshAllStatus();
    }

    @Override
    public void onStop() {
        ZMLog.d(TAG, "onStop");
        // Only the view is hidden here; talkingUserName is kept until hideSpeakerMsgTask runs in
        // onRealPause.
        if (speakerMsgText != null) {
            speakerMsgText.setVisibility(View.GONE);
        }
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        leaveContainer.init((ViewGroup) view, LeaveMeetingType.NORMAL_MEETING_LEAVE, ZmLeaveContainer.Priority.NORMAL, TAG);
        // A tap anywhere on the root view toggles mute, unless a leave tip is open; then the first
        // tap only dismisses the tip.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    if (LeaveMeetingTip.isShowing(activity.getSupportFragmentManager())) {
                        LeaveMeetingTip.dismissIfShowing(activity.getSupportFragmentManager());
                        return;
                    }
                }
                onMuteButtonClick();
            }
        });

        // Registered per view rather than per resume, so scene-change and leave events are still
        // caught while paused. They are recorded as pending flags that onRealResume or onPause
        // later apply.
        ZmBaseConfViewModel baseConfViewModel = ConfViewModelProvider.getInstance().getConfViewModel(getActivity());
        if (baseConfViewModel != null) {
            ZmMutableLiveData leavedrivemodeLiveData = baseConfViewModel.getLiveDataManager().getConfLiveData(ZmConfLiveDataType.LEAVE_DRIVE_MODE_UNMUTE_VIDEO); 
            if (leavedrivemodeLiveData != null) {
                // foreverObservers records each live data with its forever observer, so
                // onDestroyView can detach exactly those pairs.
                foreverObservers.addForeverObserver(
                    leavedrivemodeLiveData, 
                    leavedrivemodeLiveData.newobserveForever(mLeaveDriveModeUnmuteVideoObserver)
                );
            } else {
                ZmExceptionDumpUtils.throwNullPointException("onViewCreated");
            }
            
            ZmMutableLiveData sceneChangingLiveData = baseConfViewModel.getLiveDataManager().getSceneLiveData(ZmSceneLiveDataType.ON_SCENE_CHANGING); 
            if (sceneChangingLiveData != null) {
                foreverObservers.addForeverObserver(
                    sceneChangingLiveData, 
                    sceneChangingLiveData.newobserveForever(mSceneChangingObserver)
                );
            } else {
                ZmExceptionDumpUtils.throwNullPointException("onViewCreated");
            }
        } else {
            ZmExceptionDumpUtils.throwNullPointException("onViewCreated");
        }
    }
    @NonNull
    private Runnable hideSpeakerMsgTask = new Runnable() {
        @Override
        public void run() {
            if (speakerMsgText != null) {
                speakerMsgText.setVisibility(View.GONE);
            }
            talkingUserName = null;
        }
    };
    @NonNull
    private Observer<Boolean> mSceneChangingObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean b) {
            if (b == null) {
                ZmExceptionDumpUtils.throwNullPointException("ON_SCENE_CHANGING");
                return;
            }
            onSceneChangingEvent();
        }
    };

    @NonNull
    private Observer<Boolean> mLeaveDriveModeUnmuteVideoObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean unmuteVideo) {
            if (unmuteVideo == null) {
                ZmExceptionDumpUtils.throwNullPointException("mLeaveDriveModeUnmuteVideoObserver");
                return;
            }
            ZMLog.d(getTAG(), "mLeaveDriveModeUnmuteVideoObserver");
            if (isResumed()) {
                pendingUnmuteVideo = true;
            } else {
                checkAndMuteVideo(false);
            }
        }
    };
    /**
     * Bound to the fragment's view lifecycle owner and kept in liveDataHelper, so it lives from
     * real resume to real pause. Each report refreshes the speaker message for the reported
     * instance type.
     */
    private void observeAudioCmds() {
        SparseArray<Observer> audioCallbacks = new SparseArray<>();
        // 13: active audio command
        audioCallbacks.put(13, new Observer<UserInstTypesInfo>() {
            @Override
            public void onChanged(UserInstTypesInfo userInstTypesInfo) {
                if (userInstTypesInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_ACTIVE_AUDIO");
                    return;
                }
                showSpeakingUser(userInstTypesInfo.getInstType());
            }
        });
        liveDataHelper.observeUserCmds(getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this), audioCallbacks);
    }

    /**
     * Each guard that fails returns without feedback: a host that is not a permission activity,
     * audio not allowed, no current user, or no audio status. The model toggles mute only after
     * every guard has passed.
     */
    private void onMuteButtonClick() {
        FragmentActivity activity = getActivity();
        if (!(activity instanceof ZmBaseConfPermissionActivity)) {
            return;
        }
        ZmBaseConfPermissionActivity confActivity = (ZmBaseConfPermissionActivity) activity;
        if (!AudioFeatureGate.isAudioAllowed()) {
            return;
        }
        CmmUser me = CurrentUserProvider.getMyself();
        if (me == null) {
            return;
        }
        ConfAppProtos.CmmAudioStatus audioInfo = me.getAudioStatusObj();
        if (audioInfo == null) {
            return;
        }
        // Only audio type 0 needs the microphone permission checked; other audio types go straight
        // to the toggle.
        if (audioInfo.getAudiotype() == 0L) {
            if (!ZmPermissionUtils.hasPermission(confActivity, "android.permission.RECORD_AUDIO")) {
                // Returns after asking for the permission, so this tap never toggles mute. Request
                // code 1016 is what the activity's permission result gets.
                confActivity.requestPermission("android.permission.RECORD_AUDIO", 1016, 0L);
                return;
            }
        }
        SceneAudioModel audioModel = (SceneAudioModel) ConfViewModelProvider.getInstance().getModel(activity, SceneAudioModel.class.getName());
        if (audioModel != null) {
            audioModel.muteOrUnmuteAudio();
        } else {
            ZmExceptionDumpUtils.throwNullPointException("onClickBtnMuteUnmute");
        }
    }

    private void refreshAudioState() {
        updateAudioStatus();
        updateAudioSourceIcon();
    }

    /**
     * The model is told about the new audio type first, so the status and icon refreshes that
     * follow read its updated state. They still run if the model is missing.
     */
    private void handleAudioTypeChanged() {
        SceneAudioModel audioModel = (SceneAudioModel) ConfViewModelProvider.getInstance().getModel(getActivity(), SceneAudioModel.class.getName());
        if (audioModel != null) {
            audioModel.onMyAudioTypeChanged();
        } else {
            ZmExceptionDumpUtils.throwNullPointException("onMyAudioTypeChanged");
        }
        updateAudioStatus();
        updateAudioSourceIcon();
    }

    /**
     * The audio source change handler does not read its payload and has no null check. The
     * type-changed and status-changed handlers reject null before refreshing.
     */
    private void observeConfUICmds() {
        HashMap<ZmConfUICmdType, Observer> confUICallbackMap = new HashMap<>();
        confUICallbackMap.put(ZmConfUICmdType.MY_AUDIO_TYPE_CHANGED, new Observer<Long>() {
            @Override
            public void onChanged(Long aLong) {
                if (aLong == null) {
                    ZmExceptionDumpUtils.throwNullPointException("MY_AUDIO_TYPE_CHANGED");
                    return;
                }
                handleAudioTypeChanged();
            }
        });
        confUICallbackMap.put(ZmConfUICmdType.MY_AUDIO_SOURCE_TYPE_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aLong) {
                updateAudioSourceIcon();
            }
        });
        confUICallbackMap.put(ZmConfUICmdType.MY_AUDIO_STATUS_CHANGED, new Observer<Integer>() {
            @Override
            public void onChanged(Integer audioStatusInfo) {
                if (audioStatusInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("MY_AUDIO_STATUS_CHANGED");
                    return;
                }
                refreshAudioState();
            }
        });
        liveDataHelper.observeConfUICmds(getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this), confUICallbackMap);
    }

    private void onSceneChangingEvent() {
        ZMLog.d(getTAG(), "onSceneChanging");
        ZmSceneConfModel model = (ZmSceneConfModel) ConfViewModelProvider.getInstance().getModel(getActivity(), ZmSceneConfModel.class.getName());
        if (model == null) {
            ZmExceptionDumpUtils.throwNullPointException("onSceneChanging");
            return;
        }
        ZmSceneUIInfo uiInfo = model.getSceneState().getSceneUIInfo();
        // Scene changes that do not lead into drive mode are ignored. When not resumed, the mute
        // waits in pendingMuteVideo until the next onRealResume.
        if (uiInfo.isDriveModeScene()) {
            if (!isResumed()) {
                pendingMuteVideo = true;
            } else {
                checkAndMuteVideo(true);
            }
        }
    }

    /**
     * The matching pending flag is cleared before the model check. If the model is missing, the
     * request is therefore dropped rather than retried on the next resume or pause.
     */
    private void checkAndMuteVideo(boolean muetVideo) {
        SceneAudioModel audioModel = (SceneAudioModel) ConfViewModelProvider.getInstance().getModel(getActivity(), SceneAudioModel.class.getName());
        if (muetVideo) {
            pendingMuteVideo = false;
            if (audioModel == null) {
                ZmExceptionDumpUtils.throwNullPointException("checkAndMuteVide mute=true");
                return;
            }
            audioModel.checkAndMuteVideo(true);
        } else {
            pendingUnmuteVideo = false;
            if (audioModel == null) {
                ZmExceptionDumpUtils.throwNullPointException("checkAndMuteVide mute=false");
                return;
            }
            audioModel.checkAndMuteVideo(false);
        }
    }

    private void bindViews(@NonNull View rootView) {
        leaveButton = rootView.findViewById(R.id.btnLeave);
        if (leaveButton != null) {
            leaveButton.setOnClickListener(this);
        }
        audioSourceIcon = rootView.findViewById(R.id.imgAudioSource);
        if (audioSourceIcon != null) {
            audioSourceIcon.setOnClickListener(this);
        }
        audioStatusText = rootView.findViewById(R.id.txtAudioStatus);
        // Reset for each newly bound label, so the first updateAudioStatus paints it even when the
        // model's stored mute flag already matches the live state.
        audioStatusApplied = false;
        videoStatusText = rootView.findViewById(R.id.txtVideoStatus);
        speakerButton = rootView.findViewById(R.id.btnTabSpeaker);
        speakerMsgText = rootView.findViewById(R.id.txtSpeakerMsg);
    }

    /**
     * A video mute change repaints the video label, and a host change repaints the leave button.
     * Like the other groups, both are bound to the view lifecycle through liveDataHelper.
     */
    private void observeSilentMode() {
        HashMap<ZmConfLiveDataType, Observer> confUICallbackMap = new HashMap<>();
        confUICallbackMap.put(ZmConfLiveDataType.MutedOrUnMutedVideo, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean muted) {
                updateVideoStatus();
            }
        });
        confUICallbackMap.put(ZmConfLiveDataType.HOST_CHANGE, new Observer<FlagsInfo>() {
            @Override
            public void onChanged(FlagsInfo flagsInfo) {
                if (flagsInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("HOST_CHANGE");
                    return;
                }
                updateLeaveButton();
            }
        });
        liveDataHelper.observeConfLiveData(getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this), confUICallbackMap);
    }

    private void showSpeakingUser(int userId) {
        String newTalkingUserName = ConfMgr.getInstance().getAudioObj(userId).getTalkingUserName();
        // With no talking user, the cached name is cleared but the visible message stays until its
        // timer hides it.
        if (ZmStringUtils.isEmptyOrNull(newTalkingUserName)) {
            talkingUserName = null;
            return;
        }
        CmmUser user = CmmUserHelper.getMyself(userId);
        if (user == null) {
            return;
        }
        // Skips a report naming the given user when that user's audio is muted. If the screen name
        // is empty, contains matches every name, so any report is skipped while that user is
        // muted.
        if (newTalkingUserName.contains(ZmStringUtils.safeString(user.getScreenName()))
                && !AudioUtil.isAudioUnmuted(userId)) {
            return;
        }
        if (!ZmStringUtils.isSameString(newTalkingUserName, talkingUserName)) {
            talkingUserName = newTalkingUserName;
        }
        if (speakerMsgText == null) {
            return;
        }
        // Example: a report naming a speaker shows the message and schedules a hide in 2000 ms. A
        // second report 1.5 s later removes the first hide and schedules a new one, so the message
        // stays for 2 s after the last report.
        speakerMsgText.setVisibility(View.VISIBLE);
        speakerMsgText.setText(getString(R.string.zm_msg_xxx_is_speaking, talkingUserName));
        uiHandler.removeCallbacks(hideSpeakerMsgTask);
        uiHandler.postDelayed(hideSpeakerMsgTask, 2000);
    }

    @Override
    @NonNull
    public String getTAG() {
        return TAG;
    }
}
