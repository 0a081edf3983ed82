/*
 * Hosts the in-meeting screen on foldable and tablet devices. It wires a ZmConfMainViewModel to
 * two main regions, a content layout and a control layout, plus overlay panels inside a
 * ConstraintLayout root. onCreate picks a layout, binds the views, then creates the view model and
 * registers LiveData observers. State changes flow from those observers into updateUIStatus and
 * switchViewTo, which show or hide the toolbar, content and state panels and record the chosen
 * mode back in ZmConfStateModel. Window layout updates from the Jetpack window tracker, or a
 * simulated fold pushed through LiveData, update the foldable layout and the half-open flag in
 * TopTitleConfModel.
 */
package com.belrozo.videobox.conference.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.Consumer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;

import com.belrozo.videobox.AudioFeatureGate;
import com.belrozo.videobox.GreenRoomTransformActivity;
import com.belrozo.videobox.IMActivity;
import com.belrozo.videobox.PListActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ZmPollingActivity;
import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.conference.helper.BarrierUtils;
import com.belrozo.videobox.conf.helper.MeetingUIHelper;
import com.belrozo.videobox.confstatus.CarModeMgr;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.confapp.bo.BOUtil;
import com.belrozo.videobox.confapp.gr.CmmGREventSink;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMConfIntentWrapper;
import com.belrozo.videobox.conference.model.data.BackstageJoinLeaveResult;
import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.handler.ConfErrorMapper;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.bottomsheet.BottomSheetHelper;
import com.belrozo.videobox.conference.ui.container.ConfLayoutHelper;
import com.belrozo.videobox.conference.ui.container3.ConfStateContainer;
import com.belrozo.videobox.conference.ui.container.DynamicPanelHelper;
import com.belrozo.videobox.conference.ui.dynamiccontainer.DynamicControlContainers;
import com.belrozo.videobox.conference.ui.dynamiccontent.share.DynamicContentContainerPresenter;
import com.belrozo.videobox.conference.ui.dialog.WaitingLeaveGrDialog;
import com.belrozo.videobox.conference.ui.proxy.MainUIProxy;
import com.belrozo.videobox.conference.ui.tip.LeaveMeetingTip;
import com.belrozo.videobox.conference.ui.view.ZmBaseMainControlLayout;
import com.belrozo.videobox.conference.ui.view.ZmMainContentLayout;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfAppUiLiveData;
import com.belrozo.videobox.conference.viewmodel.livedata.LeaveLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.audio.CallingModel;
import com.belrozo.videobox.conference.viewmodel.audio.CameraControlModel;
import com.belrozo.videobox.conference.viewmodel.audio.ConfIntentModel;
import com.belrozo.videobox.conference.viewmodel.audio.LeaveConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.TopTitleConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.ZmConfStateModel;
import com.belrozo.videobox.conference.viewmodel.model.data.ConfStatusInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.PaddingInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.ViewModeInfo;
import com.belrozo.videobox.dialogs.DialogActionListener;
import com.belrozo.videobox.dialogs.DialogHelper;
import com.belrozo.videobox.ptapp.delegate.PTAppDelegation;
import com.belrozo.videobox.util.ChatSessionUtil;
import com.belrozo.videobox.util.NotificationMgr;
import com.belrozo.videobox.view.video.RenderGroupIds;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executor;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;
import us.zoom.androidlib.mvvm.ZmMutableLiveData;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAppUtils;
import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmFoldableUtils;
import us.zoom.androidlib.utils.ZmRomUtils;
import us.zoom.androidlib.utils.ZmStatusBarUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.ZmFoldableLayout;
import us.zoom.videomeetings.R;

/**
 * Implements DialogActionListener so that GDPR dialog button presses come back through
 * performDialogAction.
 */
public class ZmFoldableConfActivity extends ZmBaseConfActivity implements DialogActionListener {

    private static final String TAG = "ZmFoldableConfActivity";

    /**
     * Bound to the main looper, so everything posted here runs on the UI thread. onDestroy drops
     * all pending posts, including the delayed lifecycle restore from onBeforeConfUIRecreate.
     */
    @NonNull
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Executor handed to the window layout tracker. It forwards each callback to the main-thread
     * handler instead of running it on the caller's thread.
     */
    @NonNull
    private final Executor executor = new Executor() {
        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };
    /**
     * Created only at the end of onCreate. It stays null when MeetingUIHelper finishes the
     * activity early, and onStart and onStop then skip listener registration.
     */
    @Nullable
    private WindowInfoTrackerCallbackAdapter windowInfoAdapter;

    /**
     * Receives window layout updates while the activity is started; a null update is ignored.
     */
    @NonNull
    private final Consumer<WindowLayoutInfo> windowLayoutConsumer = new Consumer<WindowLayoutInfo>() {
        @Override
        public void accept(WindowLayoutInfo windowLayoutInfo) {
            if (windowLayoutInfo == null) {
                return;
            }
            ZMLog.d(TAG, "accept() called with: windowLayoutInfo = [" + windowLayoutInfo + "]");
            // The executor already delivers on the main thread, so runOnUiThread runs this block
            // at once instead of queueing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (foldableLayout != null) {
                        foldableLayout.updateWindowLayout(windowLayoutInfo);
                    }
                    // Same two steps as the MOCK_FODLABLE observer, so real and simulated fold
                    // changes reach the UI the same way.
                    updateFoldingState(windowLayoutInfo);
                }
            });
        }
    };

    /**
     * Swaps the state overlay panels (preparing, waiting for host, calling, present room, silent)
     * onto the root layout for showConfViewState. It also receives padding changes.
     */
    @NonNull
    public ConfStateContainer statePanelManager = new ConfStateContainer();
    /**
     * This field and the presenter below are both bound to the root layout in initViews.
     */
    @NonNull
    private final DynamicControlContainers dynamicContainers = new DynamicControlContainers();
    @NonNull
    private final DynamicContentContainerPresenter dynamicContentPresenter = new DynamicContentContainerPresenter();

    /**
     * Bound to the root layout in initViews; updateUIStatus later feeds it the reminder state.
     */
    @NonNull
    public ConfLayoutHelper layoutHelper = new ConfLayoutHelper();

    /**
     * Collects the lifecycle-bound and forever LiveData observers registered in initLiveData;
     * onDestroy calls clear() on it.
     */
    @NonNull
    public ConfAppUiLiveData liveDataHolder = new ConfAppUiLiveData();

    /**
     * Attached to this activity in initViewModel and detached in onDestroy.
     */
    @NonNull
    private MainUIProxy eventBinder = new MainUIProxy();

    /**
     * Tracks at most one waiting dialog. initViews reattaches an instance restored under the same
     * tag, so updateWaitingDialog does not show a second one after recreation.
     */
    private WaitingLeaveGrDialog waitingLeaveGrDialog;

    /**
     * Null until initViewModel runs, and it stays null if onCreate returns early. Most callers
     * therefore null-check it and report through ZmExceptionDumpUtils instead of crashing.
     */
    @Nullable
    public ZmConfMainViewModel confMainViewModel;

    @Nullable
    private ConstraintLayout rootLayout;
    /**
     * Control and content regions found in initViews. For keys and activity results the content
     * layout is asked first; for permissions the control layout is asked first.
     */
    @Nullable
    private ZmBaseMainControlLayout mainControlLayout;
    @Nullable
    private ZmMainContentLayout mainContentLayout;
    @Nullable
    private ZmFoldableLayout foldableLayout;

    /**
     * 进出后台（Backstage）结果的观察者
     */
    @NonNull
    private Observer<BackstageJoinLeaveResult> confLeaveObserver = new Observer<BackstageJoinLeaveResult>() {
        @Override
        public void onChanged(BackstageJoinLeaveResult zmMoveGrResultInfo) {
            if (zmMoveGrResultInfo == null) {
                ZmExceptionDumpUtils.throwNullPointException("JOIN_OR_LEAVE_BACKSTAGE");
                return;
            }

            ZMLog.d(TAG, "ON_JOIN_LEAVE_BACKSTAGE_RESULT ZmMoveGrResultInfo =%s", zmMoveGrResultInfo.toString());

            // Only a successful result flags the backstage switch. The join-or-leave end
            // notification below is sent whether or not it succeeded.
            if (zmMoveGrResultInfo.isSuccess()) {
                ConfViewModelProvider.getInstance().setBackstageSwitched(true);
            }

            CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo().onConfUIReceiveJoinOrLeaveEnd(
                    ZmFoldableConfActivity.this);
        }
    };

    /**
     * 返回会议主界面的观察者
     */
    @NonNull
    private Observer<Boolean> returnToConfMainObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean o) {
            // finishActivity closes any activity this one started for result with request code
            // 1001, which brings the user back to the meeting screen.
            finishActivity(1001);
        }
    };

    /**
     * 进入静默模式观察者
     */
    @NonNull
    private Observer<Boolean> silentModeObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean o) {
            // Sub activities are closed on every change, but silent-mode handling runs only when
            // the value is true.
            finishSubActivities();
            if (o) {
                AudioUtil.handleEnterSilentMode(ZmFoldableConfActivity.this);
            }
        }
    };

    /**
     * 会议离开完成后关闭会议主界面的回调
     */
    @NonNull
    private Observer<Boolean> confLeaveCompleteObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean o) {
            // Sub activities are closed first. Then finish(true) marks the conference as left in
            // CarModeMgr before the activity finishes.
            finishSubActivities();
            finish(true);
            ZMLog.i(TAG, "sinkConfLeaveComplete, before cleanupconf start hasGroupIndex="
                    + RenderGroupIds.hasGroupIndex());

            // CarModeMgr cleanup is skipped while a render group index is still recorded.
            if (!RenderGroupIds.hasGroupIndex()) {
                CarModeMgr.getInstance().cleanup();
            }
        }
    };

    /**
     * 呼叫错误的观察者处理
     */
    @NonNull
    private Observer<Long> confCallErrorObserver = new Observer<Long>() {
        @Override
        public void onChanged(Long aLong) {
            if (aLong == null) {
                ZmExceptionDumpUtils.throwNullPointException("mConfCallErrorObserver");
                return;
            }
            // The unboxed error code is passed unchanged; ConfErrorMapper decides what the UI does
            // with it.
            ConfErrorMapper.handleCallError(ZmFoldableConfActivity.this, aLong.longValue());
        }
    };

    /**
     * Applies a ZMConfIntentWrapper carried in the extra "confintent" to the ConfIntentModel. Any
     * other extra type is ignored silently, while a missing view model or model is reported.
     */
    private void doIntent(@Nullable Intent intent) {
        ZMLog.d(TAG, "doIntent");
        if (intent == null) {
            return;
        }

        // getParcelableExtra returns null when the extra is absent, and the instanceof test then
        // fails, so such intents change nothing.
        Parcelable parcelableExtra = intent.getParcelableExtra("confintent");
        if (parcelableExtra instanceof ZMConfIntentWrapper) {
            ZMConfIntentWrapper intentWrapper = (ZMConfIntentWrapper) parcelableExtra;
            if (confMainViewModel != null) {
                ConfIntentModel confIntentModel = (ConfIntentModel) confMainViewModel.getConfModel(
                        ConfIntentModel.class.getName());
                if (confIntentModel != null) {
                    intentWrapper.doIntent(confIntentModel);
                } else {
                    ZmExceptionDumpUtils.throwNullPointException("doIntent");
                }
            } else {
                ZmExceptionDumpUtils.throwNullPointException("doIntent");
            }
        }
    }

    /**
     * 关闭会议之上的子界面
     */
    private void finishSubActivities() {
        // Closes children started for result with these request codes before walking the
        // in-process activity stack.
        finishActivity(1004);
        finishActivity(1010);
        finishActivity(1019);
        // A count of zero or less leaves nothing to walk.
        int activityCount = ZMActivity.getInProcessActivityCountInStack();
        if (activityCount <= 0) {
            return;
        }

        // While the participant list is showing, PListActivity survives the sweep and stays on
        // screen.
        boolean keepPList = false;
        if (confMainViewModel != null) {
            ConfIntentModel confIntentModel = (ConfIntentModel) confMainViewModel.getConfModel(
                    ConfIntentModel.class.getName());
            if (confIntentModel != null) {
                keepPList = confIntentModel.isPListShowing();
            } else {
                ZmExceptionDumpUtils.throwNullPointException("finishSubActivities");
            }
        }

        // Walks from the highest index down to zero and finishes every activity except this class,
        // GreenRoomTransformActivity and, when kept, PListActivity. Example: with this activity at
        // index 0, PListActivity at 1 and another activity at 2, only index 2 is finished while
        // the list is showing; otherwise indexes 1 and 2 are finished.
        for (int i = activityCount - 1; i >= 0; i--) {
            Activity activity = ZMActivity.getInProcessActivityInStackAt(i);
            if (activity instanceof ZmFoldableConfActivity || activity instanceof GreenRoomTransformActivity) {
                continue;
            }
            if (keepPList && activity instanceof PListActivity) {
                continue;
            }
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 分发权限申请的结果
     */
    private void handleRequestPermissionResult(int requestCode,
            @NonNull String permissions[], @NonNull int[] grantResults) {
        // permissions[i] is paired with grantResults[i], so both arrays are expected to have the
        // same length.
        if (permissions == null || grantResults == null) {
            return;
        }

        for (int i = 0; i < permissions.length; i++) {
            // 先处理底部浮层的
            if (mainControlLayout != null) {
                // The control layout gets the first chance at each permission. When it reports the
                // result handled, the content layout never sees that permission.
                if (mainControlLayout.handleRequestPermissionResult(requestCode, permissions[i], grantResults[i])) {
                    continue;
                }
            }

            // 然后再处理主体部分的
            if (mainContentLayout != null) {
                mainContentLayout.handleRequestPermissionResult(requestCode, permissions[i], grantResults[i]);
            }
        }
    }

    /**
     * Ends the meeting screen. With confLeft true, CarModeMgr is told the conference was left
     * before anything else happens.
     */
    @Override
    public void finish(boolean confLeft) {
        if (confLeft) {
            CarModeMgr.getInstance().setConfLeft(true);
        }
        if (confMainViewModel != null) {
            TopTitleConfModel topTitleConfModel =
                    (TopTitleConfModel) confMainViewModel.getConfModel(TopTitleConfModel.class.getName());
            // When the conference params ask to close on leaving the meeting, the whole task is
            // also moved to the back.
            if (topTitleConfModel != null && topTitleConfModel.getConfParams().isMbCloseOnLeaveMeeting()) {
                ZmAppUtils.moveTaskToBack(this, true);
            }
        }
        // Closes activities stacked above this one so they do not outlive the meeting screen.
        finishSubActivities();
        super.finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ZMLog.d(TAG, "onActivityResult requestCode:" + requestCode + "  resultCode:" + resultCode + "  data:" + data);
        // The content layout gets the result first; the control layout only sees results the
        // content layout did not handle.
        if (mainContentLayout != null && mainContentLayout.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        if (mainControlLayout != null) {
            mainControlLayout.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Never calls super, so Back never finishes this activity directly. It either does nothing,
     * moves the task to the back, opens IMActivity, or asks LeaveConfModel to leave.
     */
    @Override
    public void onBackPressed() {
        // Back is ignored while a leave is already in progress.
        if (CarModeMgr.getInstance().isLeaving()) {
            return;
        }
        if (BarrierUtils.shouldMoveTaskToBack()) {
            ZmAppUtils.moveTaskToBack(this, true);
            return;
        }

        if (AudioFeatureGate.isEnabled()) {
            // With the gate on, a signed-in user outside SDK mode gets IMActivity, except in a
            // present room, where Back does nothing. Every other user has the task moved to the
            // back.
            if (PTAppDelegation.getInstance().isWebSignedOn() && !VideoBoxApplication.getInstance().isSDKMode()) {
                if (!AudioUtil.isInPresentRoom()) {
                    IMActivity.show(this, true);
                    return;
                }
            } else {
                ZmAppUtils.moveTaskToBack(this, true);
                return;
            }
        } else {
            if (confMainViewModel != null) {
                // With the gate off, a visible leave tip swallows Back. Otherwise the
                // FOREVER_LEAVE_WITH_NORMAL LiveData is set to true so the leave flow reacts.
                boolean showed = LeaveMeetingTip.isShowing(getSupportFragmentManager());
                if (showed) {
                    return;
                }
                LeaveConfModel leaveConfModel = (LeaveConfModel) confMainViewModel.getConfModel(
                        LeaveConfModel.class.getName());
                if (leaveConfModel == null) {
                    ZmExceptionDumpUtils.throwNullPointException("onBackPressed");
                    return;
                }
                ZmMutableLiveData<Boolean> forEverLeave =
                        leaveConfModel.getLeaveLiveData(LeaveLiveDataType.FOREVER_LEAVE_WITH_NORMAL);
                // requireNonNull throws when the leave LiveData is missing, unlike the missing
                // model just above, which is only reported.
                Objects.requireNonNull(forEverLeave, "onBackPressed");
                forEverLeave.setValue(true);
            }
        }
    }

    /**
     * 重新创建前先停止生命周期，3秒后若仍处于活动状态则恢复
     */
    @Override
    public void onBeforeConfUIRecreate() {
        // Forces ON_STOP on the registry so lifecycle-aware observers pause during recreation; a
        // lifecycle that is not a registry is reported instead.
        Lifecycle lifecycle = getLifecycle();
        if (lifecycle instanceof LifecycleRegistry) {
            ((LifecycleRegistry) lifecycle).handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        } else {
            ZmExceptionDumpUtils.throwRuntimeException(
                    new ClassCastException("onBeforeConfUIRecreate lifecycle=" + lifecycle));
        }

        // After 3000 ms the create timeout is reported either way, and ON_RESUME is replayed only
        // if the activity is still active. onDestroy removes this post if the activity goes away
        // first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CmmGREventSink.getInstance().getJoinOrLeaveGrStateInfo().onConfUICreateTimeOut();
                if (ZmFoldableConfActivity.this.isActive()) {
                    Lifecycle lifecycle = getLifecycle();
                    if (lifecycle instanceof LifecycleRegistry) {
                        ((LifecycleRegistry) lifecycle).handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                    }
                }
            }
        }, 3000);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation is pushed to the camera model on every configuration change, then fullscreen
        // and paddings are recomputed for the new orientation.
        CameraControlModel cameraControlModel = (CameraControlModel) ConfViewModelProvider.getInstance().getConfModel(
                this, CameraControlModel.class.getName());
        if (cameraControlModel != null) {
            cameraControlModel.updateRotation();
        }

        updateSystemStatusBar();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the meeting UI is not initialised, the helper finishes this activity and nothing
        // below runs. Views, view model and window tracker then stay null.
        if (!MeetingUIHelper.finishIfNotInitialized(this)) {
            return;
        }
        int layoutResID;
        // Tablets get their own layout resource; both layouts must provide the ids looked up in
        // initViews.
        if (ZmDeviceUtils.isTabletNew(this)) {
            layoutResID = R.layout.activity_foldable_conf_tablet;
        } else {
            layoutResID = R.layout.activity_foldable_conf;
        }
        setContentView(layoutResID);
        // Views must exist before initViewModel runs, because initLiveData ends with
        // updateUIStatus, and its switchViewTo throws when the content or control layout is null.
        initViews();
        initViewModel();
        // Clears the application's preloaded flag once this activity has built its UI.
        VideoBoxApplication.getNonNullInstance().setConfUIPreloaded(false);

        // The launch intent is applied only on a fresh create, so a recreated activity does not
        // replay it; later intents arrive through onNewIntent.
        if (savedInstanceState == null) {
            doIntent(getIntent());
        }

        // On tablets chat sessions are disabled; the check uses the application instance.
        if (ZmDeviceUtils.isTabletNew(VideoBoxApplication.getNonNullInstance())) {
            ChatSessionUtil.setEnabled(false);
        }
        // Must run after initViewModel, because setPaddingsForTranslucentStatus requires a
        // non-null view model on devices that support immersed mode.
        updateSystemStatusBar();

        // Only the adapter is created here; listening starts in onStart.
        windowInfoAdapter = new WindowInfoTrackerCallbackAdapter(
                WindowInfoTracker.getOrCreate(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed lifecycle restore and any window layout callbacks still queued
        // on the main handler.
        handler.removeCallbacksAndMessages(null);
        eventBinder.detach();
        liveDataHolder.clear();
        if (confMainViewModel != null) {
            getLifecycle().removeObserver(confMainViewModel);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Content layout first, control layout second, then default handling; the first layout
        // that returns true consumes the key.
        if (mainContentLayout != null) {
            if (mainContentLayout.onKeyDown(keyCode, event)) {
                return true;
            }
        }

        if (mainControlLayout != null) {
            if (mainControlLayout.onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);
        ZMLog.i(TAG, "onNewIntent, action=%s", intent.getAction());
        // Unlike onCreate, every new intent is applied.
        doIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions,
                                           @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Pending permission requests continue before the result is dispatched.
        requestPendingPermission();
        // Dispatch is queued as an EventAction. The entry it runs on is cast to this class, and
        // the final arrays are captured for the deferred call.
        getNonNullEventTaskManagerOrThrowException().push(new EventAction() {
            @Override
            public void run(@NonNull IUIElement entry) {
                ((ZmFoldableConfActivity) entry).handleRequestPermissionResult(requestCode, permissions, grantResults);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Syncs the waiting dialog with the current state, closes stacked sub activities and marks
        // the intent model as in the foreground.
        updateWaitingDialog();
        finishSubActivities();

        if (confMainViewModel != null) {
            ConfIntentModel confIntentModel = (ConfIntentModel) confMainViewModel
                    .getConfModel(ConfIntentModel.class.getName());
            if (confIntentModel != null) {
                confIntentModel.setInBackground(false);
            } else {
                ZmExceptionDumpUtils.throwNullPointException("onResume");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (windowInfoAdapter != null) {
            // The listener lives between onStart and onStop and is removed with the same consumer
            // instance.
            windowInfoAdapter.addWindowLayoutInfoListener(this, executor, windowLayoutConsumer);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (windowInfoAdapter != null) {
            windowInfoAdapter.removeWindowLayoutInfoListener(windowLayoutConsumer);
        }
    }

    /**
     * 处理GDPR对话框的按钮事件
     */
    @Override
    public void performDialogAction(int dialogId, int which, @Nullable Bundle args) {
        // Dialog 0: positive confirms GDPR; negative opens the privacy dialog only when both the
        // terms URL and the privacy URL are present. Dialog 1: positive confirms and negative
        // declines. Other ids and buttons are ignored.
        if (dialogId == 0) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                ConfMgr.getInstance().getConfContext().confirmGDPR(true);
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                if (args == null) {
                    return;
                }
                String termsUrl = args.getString("args_terms_url");
                String privacyUrl = args.getString("args_privacy_url");
                if (ZmStringUtils.isEmptyOrNull(termsUrl) || ZmStringUtils.isEmptyOrNull(privacyUrl)) {
                    return;
                }
                DialogHelper.showPrivacyDialog(this,
                        1,
                        3,
                        termsUrl,
                        privacyUrl);
            }
        } else if (dialogId == 1) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                ConfMgr.getInstance().getConfContext().confirmGDPR(true);
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                ConfMgr.getInstance().getConfContext().confirmGDPR(false);
            }
        }
    }

    /**
     * 更新状态栏沉浸式处理
     */
    @Override
    public void updateSystemStatusBar() {
        // Landscape sets FLAG_FULLSCREEN. Portrait passes the complement with the same mask, which
        // clears only that bit and leaves the other window flags as they were.
        if (ZmUIUtils.isLandscapeMode(getApplicationContext())) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        } else {
            getWindow().setFlags(
                    ~WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }
        // Paddings depend on orientation, so they are recomputed whenever fullscreen changes.
        setPaddingsForTranslucentStatus();
    }


    private void updateWaitingDialog() {
        // Shows the dialog once while waiting to leave GR, and otherwise dismisses and forgets it.
        // The tag must match the one initViews searches for.
        if (AudioUtil.isWaitingLeaveGR()) {
            if (waitingLeaveGrDialog == null) {
                waitingLeaveGrDialog = WaitingLeaveGrDialog.newInstance();
                waitingLeaveGrDialog.show(getSupportFragmentManager(),
                        "com.belrozo.videobox.conference.ui.dialog.ZmWaitingLeaveGRDialog");
            }
        } else {
            if (waitingLeaveGrDialog != null) {
                waitingLeaveGrDialog.dismiss();
            }
            waitingLeaveGrDialog = null;
        }
    }

    private void initViewModel() {
        // NewInstanceFactory builds the view model with its no-argument constructor. The model is
        // registered as a lifecycle observer here and removed again in onDestroy.
        ViewModelProvider viewModelProvider = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory());
        confMainViewModel = viewModelProvider.get(ZmConfMainViewModel.class);
        getLifecycle().addObserver(confMainViewModel);
        eventBinder.attach(this);
        initLiveData();
        // Deferred until the activity is resumed: a full UI refresh with toolbar update, a BO
        // status check, a car-mode restore when the stored restore index is zero or more, and no
        // transition animation when the launch was caused by BO.
        MeetingUIHelper.runWhenResumed(this, new Runnable() {
            @Override
            public void run() {
                updateUIStatus(true);

                BOUtil.checkBOStatus();

                if (CarModeMgr.getInstance().getRestoreIndex() >= 0) {
                    CarModeMgr.getInstance().restore();
                }

                if (BOUtil.isLaunchReasonByBO()) {
                    overridePendingTransition(0, 0);
                }
            }
        });
    }

    private void initLiveData() {
        // Lifecycle-bound observers keyed by LiveData type, registered together further down with
        // this activity as owner.
        HashMap<ZmConfLiveDataType, Observer> observerHashMap = new HashMap<>();
        observerHashMap.put(ZmConfLiveDataType.UPDATE_UI_STATUS, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Nothing happens before the view model exists; a null value is reported.
                if (confMainViewModel == null) {
                    return;
                }
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("UPDATE_UI_STATUS");
                    return;
                }
                updateUIStatus(aBoolean);
            }
        });
        // Forwards conference readiness to the top title model.
        observerHashMap.put(ZmConfLiveDataType.CONF_READY, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (confMainViewModel == null) {
                    return;
                }

                TopTitleConfModel topTitleConfModel = (TopTitleConfModel) confMainViewModel.getConfModel(
                        TopTitleConfModel.class.getName());
                if (topTitleConfModel == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CONF_READY");
                    return;
                }
                topTitleConfModel.onConfReady();
            }
        });
        observerHashMap.put(ZmConfLiveDataType.ON_WAITING_LEAVE_GR_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean o) {
                ZMLog.d(TAG, "onChanged: ON_WAITING_LEAVE_GR_CHANGED");
                // Any change re-syncs the dialog with AudioUtil's current waiting state; the value
                // itself is ignored.
                updateWaitingDialog();
            }
        });
        // Picks the first real view once the session is ready; see onConfSessionReady.
        observerHashMap.put(ZmConfLiveDataType.CONF_SESSION_READY, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                onConfSessionReady();
            }
        });
        observerHashMap.put(ZmConfLiveDataType.SWITCH_CONF_VIEW_MODE, new Observer<ZmConfViewMode>() {
            @Override
            public void onChanged(ZmConfViewMode zmConfViewMode) {
                if (zmConfViewMode == null) {
                    return;
                }
                switchViewTo(zmConfViewMode);
            }
        });
        // A null ViewModeInfo throws here. A null mode is skipped, but the hide-toolbar flag is
        // still applied.
        observerHashMap.put(ZmConfLiveDataType.ON_USER_UI_EVENTS, new Observer<ViewModeInfo>() {
            @Override
            public void onChanged(ViewModeInfo viewModeInfo) {
                Objects.requireNonNull(viewModeInfo, "ON_USER_UI_EVENTS");
                ZmConfViewMode zmConfViewMode = viewModeInfo.getViewMode();
                if (zmConfViewMode != null) {
                    switchViewTo(zmConfViewMode);
                }
                if (viewModeInfo.isHideToolbar()) {
                    if (mainControlLayout != null) {
                        mainControlLayout.showToolbar(false);
                    } else {
                        ZmExceptionDumpUtils.throwNullPointException("ON_USER_UI_EVENTS");
                    }
                }
            }
        });
        // Simulates a fold: builds a WindowLayoutInfo for the given state and feeds it through the
        // same path as the real window tracker.
        observerHashMap.put(ZmConfLiveDataType.MOCK_FODLABLE, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isFolding) {
                Objects.requireNonNull(isFolding, "MOCK_FODLABLE");
                WindowLayoutInfo windowLayoutInfo = ZmFoldableUtils.getWindowLayoutInfo(
                        VideoBoxApplication.getNonNullInstance(), isFolding.booleanValue());
                if (windowLayoutInfo == null) {
                    return;
                }

                ZMLog.d(TAG, "onChanged: MOCK_FODLABLE windowLayoutInfo: " + windowLayoutInfo.toString());
                if (foldableLayout != null) {
                    foldableLayout.updateWindowLayout(windowLayoutInfo);
                }
                updateFoldingState(windowLayoutInfo);
            }
        });

        // Registers every map entry at once; types not in the map get no lifecycle observer here.
        liveDataHolder.addObservers(this, this, observerHashMap);

        // The forever observers below need the view model's LiveData manager. Each one is handed
        // to liveDataHolder, and a missing LiveData is reported instead of thrown.
        if (confMainViewModel == null) {
            return;
        }

        ZmMutableLiveData<Boolean> zmConfSilentModeLiveData = confMainViewModel.getLiveDataManager()
                .getLiveData(ZmConfLiveDataType.CONF_ENTER_SILENT_MODE);
        if (zmConfSilentModeLiveData != null) {
            liveDataHolder.addForeverObserver(zmConfSilentModeLiveData,
                    zmConfSilentModeLiveData.newobserveForever(silentModeObserver));
        } else {
            ZmExceptionDumpUtils.throwNullPointException("initLiveData");
        }

        // Command LiveData 1 delivers the leave-complete signal to confLeaveCompleteObserver.
        ZmMutableLiveData<Boolean> zmMutableLiveData = confMainViewModel.getLiveDataManager().getConfCmdLiveData(1);
        if (zmMutableLiveData != null) {
            liveDataHolder.addForeverObserver(zmMutableLiveData,
                    zmMutableLiveData.newobserveForever(confLeaveCompleteObserver));
        } else {
            ZmExceptionDumpUtils.throwNullPointException("initLiveData");
        }

        ZmMutableLiveData<Boolean> returnToConfMainLiveData = confMainViewModel.getLiveDataManager()
                .getLiveData(ZmConfLiveDataType.RETURN_TO_CONF_MAIN);
        if (returnToConfMainLiveData != null) {
            liveDataHolder.addForeverObserver(returnToConfMainLiveData,
                    returnToConfMainLiveData.newobserveForever(returnToConfMainObserver));
        } else {
            ZmExceptionDumpUtils.throwNullPointException("initLiveData");
        }

        ZmMutableLiveData<Long> errorLiveData = confMainViewModel.getLiveDataManager().getLiveData(
                ZmConfLiveDataType.PT_CUSTOM_EVENT_CALL_ERROR);
        if (errorLiveData != null) {
            liveDataHolder.addForeverObserver(errorLiveData, errorLiveData.newobserveForever(confCallErrorObserver));
        } else {
            ZmExceptionDumpUtils.throwNullPointException("initLiveData");
        }
        ZmMutableLiveData<BackstageJoinLeaveResult> joinLeaveResultZmMutableLiveData =
                confMainViewModel.getLiveDataManager().getUICmdLiveData(ZmConfUICmdType.ON_JOIN_LEAVE_BACKSTAGE_RESULT);
        if (joinLeaveResultZmMutableLiveData != null) {
            liveDataHolder.addForeverObserver(joinLeaveResultZmMutableLiveData,
                joinLeaveResultZmMutableLiveData.newobserveForever(confLeaveObserver));
        } else {
            ZmExceptionDumpUtils.throwNullPointException("initLiveData");
        }

        // When the user-command update concerns the local user and a ZmPollingActivity is in
        // front, that activity is finished. Unlike the registrations above, a missing LiveData
        // here is not reported.
        ZmMutableLiveData<UserInstTypeInfo> hostChangeObserver =
                confMainViewModel.getLiveDataManager().getUserCmdLiveData(1);
        if (hostChangeObserver != null) {
            liveDataHolder.addForeverObserver(hostChangeObserver, hostChangeObserver.newobserveForever(
                    new Observer<UserInstTypeInfo>() {
                @Override
                public void onChanged(UserInstTypeInfo instTypeInfo) {
                    ZMLog.d(TAG, "onChanged: CMD_HOST_CHANGED");
                    if (instTypeInfo == null) {
                        ZmExceptionDumpUtils.throwNullPointException("mConfCallErrorObserver");
                        return;
                    }
                    Activity frontActivity = ZMActivity.getFrontActivity();
                    if (AudioUtil.isMyself(instTypeInfo)
                            && frontActivity instanceof ZmPollingActivity) {
                        frontActivity.finish();
                    }
                }
            }));
        }
        // Same handling as the previous user command, registered for command 50.
        ZmMutableLiveData<UserInstTypeInfo> cmdUserAssignCohostObserver =
                confMainViewModel.getLiveDataManager().getUserCmdLiveData(50);
        if (cmdUserAssignCohostObserver != null) {
            liveDataHolder.addForeverObserver(cmdUserAssignCohostObserver, cmdUserAssignCohostObserver.newobserveForever(
                    new Observer<UserInstTypeInfo>() {
                        @Override
                        public void onChanged(UserInstTypeInfo instTypeInfo) {
                            ZMLog.d(TAG, "onChanged: CMD_USER_ASSIGNCOHOST");
                            if (instTypeInfo == null) {
                                ZmExceptionDumpUtils.throwNullPointException("mConfCallErrorObserver");
                                return;
                            }
                            Activity frontActivity = ZMActivity.getFrontActivity();
                            if (AudioUtil.isMyself(instTypeInfo)
                                    && frontActivity instanceof ZmPollingActivity) {
                                frontActivity.finish();
                            }
                        }
                    }));
        }

        // First UI pass, without the toolbar update. The resumed pass scheduled in initViewModel
        // repeats it with the toolbar flag set.
        updateUIStatus(false);
    }

    private void initViews() {
        // The casts assume the layout resources use these view types. A missing root is reported
        // and leaves the dynamic containers unbound.
        rootLayout = (ConstraintLayout) findViewById(R.id.rootLayout);
        mainControlLayout = (ZmBaseMainControlLayout) findViewById(R.id.end_layout);
        mainContentLayout = (ZmMainContentLayout) findViewById(R.id.start_layout);
        foldableLayout = (ZmFoldableLayout) findViewById(R.id.fodable_layout);
        if (rootLayout != null) {
            layoutHelper.bindRootLayout(rootLayout);
            dynamicContainers.init(rootLayout);
            dynamicContentPresenter.init(rootLayout);
        } else {
            ZmExceptionDumpUtils.throwNullPointException("initView");
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager may restore the waiting dialog; reusing it keeps
        // updateWaitingDialog from showing a duplicate.
        Fragment fragment = fragmentManager.findFragmentByTag(
                "com.belrozo.videobox.conference.ui.dialog.ZmWaitingLeaveGRDialog");
        if (fragment instanceof ZMDialogFragment) {
            waitingLeaveGrDialog = (WaitingLeaveGrDialog) fragment;
        }
    }

    /**
     * 当主Activity和会议都都启动完以后处理的联动
     */
    private void onConfSessionReady() {
        ZMLog.i(TAG, " isInSilentMode=%b", AudioUtil.isInSilentMode());
        // Silent mode wins over present room, and both win over the normal conference view. Only
        // the normal path hides the toolbar, removes the rejoin panel and tells the state model
        // the session is ready.
        if (AudioUtil.isInSilentMode()) {
            switchViewTo(ZmConfViewMode.SILENT_VIEW);
        } else if (AudioUtil.isInPresentRoom()) {
            switchViewTo(ZmConfViewMode.PRESENT_ROOM_LAYER);
        } else {
            if (mainControlLayout != null) {
                mainControlLayout.showToolbar(false);
            } else {
                ZmExceptionDumpUtils.throwNullPointException("onConfSessionReady");
            }

            // 只需要去除掉 Rejoin Panel 即可
            DynamicPanelHelper.removePanel(rootLayout, R.id.dynamicRejoinPanel);

            if (confMainViewModel == null) {
                ZmExceptionDumpUtils.throwNullPointException("ZmFoldableConfActivity onConfSessionReady");
                return;
            }
            switchViewTo(ZmConfViewMode.CONF_VIEW);
            ZmConfStateModel zmConfStateModel = (ZmConfStateModel) confMainViewModel.getConfModel(
                    ZmConfStateModel.class.getName());
            if (zmConfStateModel == null) {
                ZmExceptionDumpUtils.throwNullPointException("ZmFoldableConfActivity onConfSessionReady");
                return;
            }
            zmConfStateModel.handleConfSessionReady();
        }
    }

    /**
     * 切换操作逻辑
     */
    private void switchViewTo(ZmConfViewMode zmConfViewMode) {
        // Each branch shapes the content layout, toolbar, state panel and orientation for one
        // mode. Afterwards bottom sheets are dismissed outside CONF_VIEW and the mode is stored in
        // ZmConfStateModel. A mode with no branch here gets only those last two steps.
        ZMLog.d(TAG, "switchViewTo mode=%s isConnected=%b",
                zmConfViewMode.name(), ConfMgr.getInstance().getConfContext().isConfConnected());

        // 如果主体没有初始化的时候，则显示错误
        if (mainContentLayout == null || mainControlLayout == null) {
            // Throws instead of reporting, so callers must run after initViews has found both
            // layouts.
            throw new NullPointerException("switchViewTo");
        }

        // 验证会议中
        if (zmConfViewMode == ZmConfViewMode.VERIFYING_MEETING_VIEW) {
            mainContentLayout.setContentActive(false);
            showConfViewState(false, R.layout.zm_conf_state_preparing_panel);
        } else if (zmConfViewMode == ZmConfViewMode.WAITING_JOIN_VIEW) {
            // 入会等待主持人
            // 只显示等待主持人的状态
            mainControlLayout.showToolbar(false);
            mainContentLayout.setContentActive(false);
            showConfViewState(false, R.layout.zm_conf_state_waiting_host_join);
            if (isSensorOrientationEnabled()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        } else if (zmConfViewMode == ZmConfViewMode.CALL_CONNECTING_VIEW) {
            // 呼叫状态
            mainControlLayout.showToolbar(false);
            // Portrait is locked only on narrow screens. A minimum width of 411 dip is below 500
            // and locks; a minimum width of 600 dip keeps the current orientation request.
            if (ZmUIUtils.getDisplayMinWidthInDip(this) < 500 && isSensorOrientationEnabled()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // The defaults apply when the view model is absent: an audio, primary call, which
            // hides the content and shows the connecting panel.
            boolean isVideoCall = false;
            boolean isPrimaryCall = true;
            if (confMainViewModel != null) {
                CallingModel callingDataModel = (CallingModel) confMainViewModel.getConfModel(
                        CallingModel.class.getName());
                if (callingDataModel == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CALL_CONNECTING_VIEW");
                    // Returning here also skips the bottom sheet dismissal and the mode record at
                    // the end.
                    return;
                }
                isVideoCall = callingDataModel.isVideoCall();
                isPrimaryCall = callingDataModel.isPrimaryCall();
            }
            mainContentLayout.setContentActive(isVideoCall);
            // A non-primary call leaves the current state panel as it is.
            if (isPrimaryCall) {
                showConfViewState(isVideoCall, R.layout.zm_conf_state_call_connecting);
            }
        } else if (zmConfViewMode == ZmConfViewMode.PRESENT_ROOM_LAYER) {
            // 仅显示全屏投屏的视频
            showConfViewState(false, R.layout.zm_conf_state_present_room);
        } else if (zmConfViewMode == ZmConfViewMode.SILENT_VIEW) {
            // 切换静默模式
            if (isSensorOrientationEnabled()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            mainContentLayout.setContentActive(false);
            showConfViewState(false, R.layout.zm_conf_state_silent_panel);
        } else if (zmConfViewMode == ZmConfViewMode.CONF_VIEW) {
            ZMLog.d(TAG, "switchViewTo mConfView");
            // 切换到会议显示模式
            if (!ConfMgr.getInstance().getConfContext().isConfConnected()) {
                // The toolbar is forced visible while the conference is not yet connected, and
                // hidden once it is.
                mainControlLayout.showToolbar(true);
            } else {
                mainControlLayout.showToolbar(false);
            }
            // -1 is passed as the state layout, together with visible content.
            showConfViewState(true, -1);
            mainContentLayout.setContentActive(true);
            // 在会议界面的时候，可以根据配置进行屏幕旋转
            if (isSensorOrientationEnabled() && AudioFeatureGate.isEnabled()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
            // 在会议界面，窗口的背景调整为黑色
            getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        }

        // 非会议视图时关闭底部弹窗
        if (zmConfViewMode != ZmConfViewMode.CONF_VIEW && isActive()) {
            // Bottom sheets belong to the conference view, so any other mode closes them, but only
            // while the activity is active.
            BottomSheetHelper.dismiss(getSupportFragmentManager());
        }

        // 记录mode状态
        if (confMainViewModel != null) {
            ZmConfStateModel stateModel = (ZmConfStateModel) confMainViewModel
                    .getConfModel(ZmConfStateModel.class.getName());
            if (stateModel != null) {
                // Stores the mode even for branches that changed nothing, so the state model holds
                // the last mode requested here.
                stateModel.setConfViewMode(zmConfViewMode);
            } else {
                ZmExceptionDumpUtils.throwNullPointException("switchViewTo");
            }
        } else {
            ZmExceptionDumpUtils.throwNullPointException("switchViewTo");
        }
    }

    /**
     * 处理主体部分的显示状态view
     * 这部分的功能是增加一个Layer显示在显示视图之上
     * 可以显示等待主持人，呼叫状态，跳转静默，分享时等内容
     */
    private void showConfViewState(boolean isShowContentView,
                                   @LayoutRes int stateLayoutResId) {
        ZMLog.d(TAG, "showConfViewState isShowContentView=%b, stateLayout=%d",
                isShowContentView, stateLayoutResId);
        if (mainContentLayout != null) {
            // GONE instead of INVISIBLE, so the hidden content layout gives up its space.
            mainContentLayout.setVisibility(isShowContentView ? View.VISIBLE : View.GONE);
        }

        if (rootLayout == null) {
            return;
        }
        // Skipped without a root layout, although the content visibility above has already been
        // applied.
        statePanelManager.showConfViewState(this, rootLayout, stateLayoutResId);
    }

    /**
     * 更新重连面板的显示内容
     */
    private void updateRejoinPanel(@NonNull View rejoinPanel, int title, int message) {
        // Title and message are string resource ids, as setText(int) expects; the panel must
        // contain both text views.
        TextView textTitle = (TextView) rejoinPanel.findViewById(R.id.txtRejoinMsgTitle);
        TextView textMessage = (TextView) rejoinPanel.findViewById(R.id.txtRejoinMsgMessage);
        textTitle.setText(title);
        textMessage.setText(message);

        ViewGroup rootLayout = this.rootLayout;
        // Throws if the root layout was never found.
        Objects.requireNonNull(rootLayout, "updateRejoinPanel");
        View confStatePreparePanel = rootLayout.findViewById(R.id.confStatePreparePanel);
        if (confStatePreparePanel == null) {
            return;
        }
        // INVISIBLE hides the preparing panel's top bar but keeps its space; nothing happens when
        // that panel is not shown.
        View topbar = confStatePreparePanel.findViewById(R.id.topbar);
        if (topbar != null) {
            topbar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 讲状态栏、动态栏进行动态的透明处理 支持透明状态栏的设备，增加状态栏
     */
    private void setPaddingsForTranslucentStatus() {
        // 透明状态栏
        if (ZmRomUtils.isImmersedModeSupported()) {
            // add paddings
            Objects.requireNonNull(confMainViewModel, "setPaddingsForTranslucentStatus"); // must have
            // The status bar height is added to the top padding only in portrait; landscape runs
            // fullscreen.
            boolean isPortraitMode = ZmUIUtils.isPortraitMode(this);
            int topbarVirtualPadding = 0;
            if (isPortraitMode) {
                topbarVirtualPadding = ZmStatusBarUtils.getStatusBarHeight(this);
            }
            // Example: in portrait with a 72 px status bar, top padding is the 5 dp value plus 72,
            // while left, right and bottom stay at 3, 3 and 5 dp. In landscape, top is just the 5
            // dp value.
            int paddingLeft = ZmUIUtils.dip2px(this, 3);
            int paddingTop = ZmUIUtils.dip2px(this, 5) + topbarVirtualPadding;
            int paddingRight = ZmUIUtils.dip2px(this, 3);
            int paddingBottom = ZmUIUtils.dip2px(this, 5);
            PaddingInfo paddingInfo = new PaddingInfo(paddingLeft,
                    paddingTop, paddingRight,
                    paddingBottom);
            ZmConfStateModel stateModel = (ZmConfStateModel) confMainViewModel
                    .getConfModel(ZmConfStateModel.class.getName());
            if (stateModel == null) {
                ZmExceptionDumpUtils.throwNullPointException("setPaddingsForTranslucentStatus");
                return;
            }
            // The same PaddingInfo goes to the state model, the state panels and the control
            // layout, so all three use identical insets.
            stateModel.setCallback(paddingInfo);
            statePanelManager.dispatchPaddingChanged(paddingInfo);
            if (mainControlLayout != null) {
                mainControlLayout.updatePadding(paddingInfo);
            } else {
                ZmExceptionDumpUtils.throwNullPointException("setPaddingsForTranslucentStatus");
            }
        }
    }

    /**
     * 更新界面状态
     */
    private void updateUIStatus(boolean updateToolbarStatus) {
        // The notification is refreshed before any check, so it updates even when the view model
        // is missing and this method throws.
        NotificationMgr.updateConfNotification();
        if (confMainViewModel == null) {
            throw new NullPointerException("ZmFoldableConfActivity updateUIStatus keepToolbarStatus=%"
                    + updateToolbarStatus);
        }
        ZmConfStateModel stateModel = (ZmConfStateModel) confMainViewModel
                .getConfModel(ZmConfStateModel.class.getName());
        if (stateModel == null) {
            ZmExceptionDumpUtils.throwNullPointException("updateUIStatus");
            return;
        }
        // ConfStatusInfo decides the toolbar, rejoin panel, reminder and view mode from one
        // snapshot.
        ConfStatusInfo confStatusInfo = stateModel.resolveViewModeInfo();

        if (mainControlLayout != null) {
            if (confStatusInfo.isShowConnecting()) {
                mainControlLayout.showToolbar(true);
            } else {
                mainControlLayout.showToolbar(false);
            }
        } else {
            ZmExceptionDumpUtils.throwNullPointException("updateUIStatus");
        }

        // The rejoin panel is added with its title and message when needed and removed otherwise,
        // always under the dynamicRejoinPanel id.
        if (confStatusInfo.isShowRejoin()) {
            ViewGroup rejoinPanel = DynamicPanelHelper.addPanel(this,
                    rootLayout,
                    R.id.dynamicRejoinPanel,
                    R.layout.zm_dynamic_rejoin_panel);
            if (rejoinPanel != null) {
                updateRejoinPanel(rejoinPanel,
                        confStatusInfo.getTitleResId(),
                        confStatusInfo.getMessageResId());
            }
        } else {
            DynamicPanelHelper.removePanel(rootLayout, R.id.dynamicRejoinPanel);
        }

        ConfStatusInfo.ReminderInfo reminderInfo = confStatusInfo.getStatusInfo();
        if (reminderInfo != null) {
            // When there is no reminder info, the reminder is left untouched.
            layoutHelper.updateReminder(reminderInfo.isEnabled(), reminderInfo.getCount());
        }

        // 视图变化
        switchViewTo(confStatusInfo.getViewMode());
        // The control layout updates last, after the view mode is switched. updateToolbarStatus is
        // false on the first pass from initLiveData and true on the resumed pass.
        if (mainControlLayout != null) {
            mainControlLayout.updateUIStatus(this, confStatusInfo, updateToolbarStatus);
        }
    }

    /**
     * 根据第一个折叠特征是否半开更新折叠状态
     */
    private void updateFoldingState(@NonNull WindowLayoutInfo windowLayoutInfo) {
        // Only the first display feature counts. A FoldingFeature in HALF_OPENED gives true; FLAT,
        // a non-folding feature or an empty list gives false.
        boolean isFolding = false;
        List<DisplayFeature> displayFeatureList = windowLayoutInfo.getDisplayFeatures();
        if (!displayFeatureList.isEmpty()) {
            DisplayFeature feature = displayFeatureList.get(0);
            if (feature instanceof FoldingFeature) {
                FoldingFeature foldingFeature = (FoldingFeature) feature;
                isFolding = foldingFeature.getState() == FoldingFeature.State.HALF_OPENED;
            }
        }
        // A missing TopTitleConfModel drops the update without any report.
        TopTitleConfModel topTitleConfModel = (TopTitleConfModel) ConfViewModelProvider.getInstance().getConfModel(
                this, TopTitleConfModel.class.getName());
        if (topTitleConfModel != null) {
            topTitleConfModel.setInHalfOpen(isFolding);
        }
    }

    /**
     * Returns a constant true, so the orientation requests in switchViewTo depend only on their
     * other conditions.
     */
    private boolean isSensorOrientationEnabled() {
        return true;
    }
}
