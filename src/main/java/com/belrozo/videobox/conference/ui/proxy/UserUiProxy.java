/*
 * A conference UI proxy that reacts to user join, leave and waiting-room events with tips and
 * notices, and schedules a raise-hand tip check for hosts and co-hosts. attach registers command
 * and LiveData observers on the activity and runs one host check once the activity is resumed;
 * detach clears every pending handler callback. All host checks share one Runnable on one Handler,
 * and each new post removes the pending one first, so a burst of events collapses into a single
 * updateRaiseHandTip call. The static run and handle methods are thin wrappers through which the
 * observers reach the instance methods.
 */
package com.belrozo.videobox.conference.ui.proxy;

import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataProvider;
import android.os.Handler;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.CmmUserHelper;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.ui.dialog.WaitingRoomEnteredDialog;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.CommonConfViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.UserConfModel;
import com.belrozo.videobox.conference.viewmodel.audio.ZmSceneConfModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.data.ActionButtonState;
import com.belrozo.videobox.conference.viewmodel.model.data.ToggleStateInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.UserItemsInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.ViewModeInfo;
import com.belrozo.videobox.conf.helper.MeetingUIHelper;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.util.NotificationMgr;
import com.belrozo.videobox.view.TimedTipHelper;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class UserUiProxy extends BaseConfUIProxy {

    /**
     * Created lazily by showNotice and kept for reuse, so later notices can check whether it is
     * still showing.
     */
    private WaitingRoomEnteredDialog dialog;

    @NonNull
    private Handler handler = new Handler();

    /**
     * 用于检查延迟是否要弹出举手的tips
     */
    @NonNull
    private Runnable checkHostRunnable = new Runnable() {
        @Override
        public void run() {
            // CommonConfViewModel is fetched when the runnable fires, not when it is posted, and
            // the tip update is skipped if the model is absent.
            CommonConfViewModel viewModel = (CommonConfViewModel) ConfViewModelProvider.getInstance()
                    .getViewModel(getActivity(), CommonConfViewModel.class.getName());
            if (viewModel != null) {
                viewModel.updateRaiseHandTip();
            }
        }
    };

    @Override
    public void attach(@NonNull ZMActivity zmActivity) {
        super.attach(zmActivity);
        registerCmdObservers(zmActivity);
        registerLiveDataObservers(zmActivity);
        // The first host check waits until the activity is resumed.
        MeetingUIHelper.runWhenResumed(zmActivity, new Runnable() {
            @Override
            public void run() {
                runHostCheck(UserUiProxy.this);
            }
        });
    }

    private void registerCmdObservers(@NonNull ZMActivity zmActivity) {
        SparseArray<Observer> observers = new SparseArray<>();
        // For command 33 the Boolean is used only for the null check; a delay of 0 posts the check
        // with no wait.
        observers.put(33, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean cmdData) {
                if (cmdData == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CMD_CONF_ALLOW_RAISE_HAND_STATUS_CHANGED");
                    return;
                }
                runHostCheckDelayed(UserUiProxy.this,0);
            }
        });
        liveDataHolder.addConfCmdObservers(zmActivity, zmActivity, observers);
    }

    private void registerLiveDataObservers(@NonNull ZMActivity zmActivity) {
        HashMap<ZmConfLiveDataType, Observer> observers = new HashMap<>();
        observers.put(ZmConfLiveDataType.QA_ON_WEBINAR_ATTENDEE_RAISE_LOWER_HAND, new Observer<ToggleStateInfo>() {
            @Override
            public void onChanged(ToggleStateInfo toggleStateInfo) {
                if (toggleStateInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("QA_ON_WEBINAR_ATTENDEE_RAISE_LOWER_HAND");
                    return;
                }
                // Any non-zero duration becomes a fixed 1000 ms wait in postHostCheckDelayed; for
                // example, a duration of 300 posts the check after 1000 ms.
                runHostCheckDelayed(UserUiProxy.this, toggleStateInfo.getDuration());
            }
        });
        observers.put(ZmConfLiveDataType.QA_ON_USER_REMOVED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean == null) {
                    ZmExceptionDumpUtils.throwNullPointException("QA_ON_USER_REMOVED");
                    return;
                }
                // User removal uses the 400 ms debounced path.
                runHostCheck(UserUiProxy.this);
            }
        });
        observers.put(ZmConfLiveDataType.ON_USER_UI_EVENTS, new Observer<ViewModeInfo>() {
            @Override
            public void onChanged(ViewModeInfo userEvent) {
                if (userEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_USER_UI_EVENTS");
                    return;
                }
                handleUserUiEvent(UserUiProxy.this, userEvent);
            }
        });
        observers.put(ZmConfLiveDataType.ON_USER_EVENTS, new Observer<UserItemsInfo>() {
            @Override
            public void onChanged(UserItemsInfo userEvents) {
                if (userEvents == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_USER_EVENTS");
                    return;
                }
                // User events are handed to UserConfModel, and nothing happens here if that model
                // is absent.
                UserConfModel viewModel = (UserConfModel) ConfViewModelProvider.getInstance()
                        .getViewModel(getActivity(), UserConfModel.class.getName());
                if (viewModel != null) {
                    viewModel.handleOnUserEvent(userEvents);
                }
            }
        });

        observers.put(ZmConfLiveDataType.CO_HOST_CHANGE, new Observer<ActionButtonState>() {
            @Override
            public void onChanged(ActionButtonState bottomBarInfo) {
                if (bottomBarInfo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CO_HOST_CHANGE");
                    return;
                }
                // Only an enabled state schedules a check; disabled states are ignored.
                if (bottomBarInfo.isEnabled()) {
                    runHostCheckDelayed(UserUiProxy.this, 0);
                }
            }
        });
        // Both observer sets use the activity as their lifecycle owner.
        liveDataHolder.addObservers(zmActivity, zmActivity, observers);
    }

    private boolean isRaiseHandEnabled() {
        ZmSceneConfModel confStatusViewModel = (ZmSceneConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), ZmSceneConfModel.class.getName());
        // Returns false when the ZmSceneConfModel is absent.
        return confStatusViewModel != null && confStatusViewModel.getSceneState().isRaiseHandEnabled();
    }

    private void postHostCheck() {
        // getMyself(1) selects the user, and the check is posted only when that user is a host or
        // co-host; otherwise nothing is scheduled.
        CmmUser user = CmmUserHelper.getMyself(1);
        if (user != null && (user.isHost() || user.isCoHost())) {
            // Cancelling first collapses repeated calls within 400 ms: calls at 0 ms and 300 ms
            // produce one run at 700 ms.
            handler.removeCallbacks(checkHostRunnable);
            handler.postDelayed(checkHostRunnable, 400);
        }
    }

    private void postHostCheckDelayed(long delay) {
        CmmUser user = CmmUserHelper.getMyself(1);
        if (user != null && (user.isHost() || user.isCoHost())) {
            handler.removeCallbacks(checkHostRunnable);
            // The delay only chooses between two waits: 0 stays 0, and any other value, even a
            // negative one, becomes 1000 ms.
            handler.postDelayed(checkHostRunnable, delay != 0 ? 1000 : 0);
        }
    }

    private void handleUserEvent(@NonNull ViewModeInfo userEvent) {
        ZMActivity zmActivity = getActivity();
        if (zmActivity == null) {
            return;
        }
        // Event type 0 is handled as a join, 1 as a leave and 2 only as a possible notice; other
        // types do nothing.
        int action = userEvent.getEventType();
        if (action == 0) {
            // A previous tip may be dismissed before the join tip is shown.
            if (userEvent.shouldDismissTip()) {
                TimedTipHelper.dismissTip(zmActivity.getSupportFragmentManager());
            }
            String userName = userEvent.getUserName();
            if (!ZmStringUtils.isEmptyOrNull(userName)) {
                // A tip is shown only for a non-empty name, with 3000 and the current raise-hand
                // flag passed to showTip.
                TimedTipHelper.showTip(zmActivity.getSupportFragmentManager(),
                        zmActivity.getString(R.string.zm_msg_user_joined_41162, userName),
                        3000, isRaiseHandEnabled());
            }
            if (userEvent.shouldShowNotice()) {
                showNotice(0);
            }
        } else if (action == 1) {
            // Of the three event types, only a leave triggers a host check.
            postHostCheck();
            String userName = userEvent.getUserName();
            if (!ZmStringUtils.isEmptyOrNull(userName)) {
                TimedTipHelper.showTip(zmActivity.getSupportFragmentManager(),
                        zmActivity.getString(R.string.zm_msg_user_left_41162, userName),
                        3000, isRaiseHandEnabled());
            }
            if (userEvent.shouldShowNotice()) {
                showNotice(1);
            }
        }  else if (action == 2) {
            if (userEvent.shouldShowNotice()) {
                showNotice(2);
            }
        }
    }

    private void showNotice(int action) {
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity == null) {
            return;
        }
        // Type 0 may create and show the dialog; types 1 and 2 only show it again when it already
        // exists and is showing, so they never open it fresh.
        if (action != 0) {
            if (dialog == null || !dialog.isShowing(fragmentActivity.getSupportFragmentManager())) {
                return;
            }
        } 
        if (dialog == null) {
            dialog = new WaitingRoomEnteredDialog();
        }
        dialog.showEnteredNotice(fragmentActivity.getSupportFragmentManager());
        // The system notification is posted every time this method reaches the dialog's show call.
        NotificationMgr.showWaitingRoomNotification(VideoBoxApplication.getGlobalContext());
    }

    @Override
    public void detach() {
        // Passing null clears every callback, including a pending checkHostRunnable, so no check
        // runs after detach.
        handler.removeCallbacksAndMessages(null);
        super.detach();
    }

    @NonNull
    @Override
    public String getProxyName() {
        return "ZmUserUIProxy";
    }

    /**
     * These static wrappers give the anonymous observers a way to reach the private methods.
     */
    public static void runHostCheck(UserUiProxy userUiProxy) {
        userUiProxy.postHostCheck();
    }

    public static void runHostCheckDelayed(UserUiProxy userUiProxy, long delay) {
        userUiProxy.postHostCheckDelayed(delay);
    }

    public static void handleUserUiEvent(UserUiProxy userUiProxy, ViewModeInfo event) {
        userUiProxy.handleUserEvent(event);
    }
}
