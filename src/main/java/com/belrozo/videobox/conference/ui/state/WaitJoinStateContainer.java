/*
 * Drives the screen shown while a meeting waits to start. It binds the waiting layout's views,
 * fills them from the conference state model and sends its two buttons to leaving or logging in.
 * init attaches the leave container to the waiting-host tip layer, looks up every view and fills
 * them once if an activity exists. refresh repeats only that fill. uninit logs and returns on a
 * second call; otherwise it deactivates the leave container before the parent teardown. Padding
 * changes reach the top bar only after init.
 */
package com.belrozo.videobox.conference.ui.state;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.conference.viewmodel.ZmConfMainViewModel;
import com.belrozo.videobox.conference.viewmodel.audio.ZmConfStateModel;
import com.belrozo.videobox.conference.viewmodel.model.data.PaddingInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.WaitJoinInfo;
import com.belrozo.videobox.util.TimeFormatUtil;
import com.belrozo.videobox.view.panel.LeaveMeetingType;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.videomeetings.R;

public class WaitJoinStateContainer extends LeaveStateContainer implements View.OnClickListener {
    private Button rightButton = null;
    private TextView centerText = null;
    private TextView meetingIdText = null;
    private TextView dateText = null;
    private TextView timeText = null;
    private View schedulerPanel = null;
    private Button loginButton = null;
    private View tableRowDate = null;

    /**
     * Unlike the other views, this row may be absent from the layout, so it is null-checked before
     * use.
     */
    @Nullable
    private View tableRowTime;
    private TextView waitingText = null;
    private View topBar;

    @Override
    public void init(@NonNull ViewGroup container) {
        super.init(container);
        // The leave container stays active for the whole initialized life of this container, from
        // here until uninit, and is not tied to visibility.
        leaveContainer.init(container, LeaveMeetingType.NORMAL_MEETING_LEAVE, ZmLeaveContainer.Priority.HIGH, getLogTag(), R.id.tipLayerForWaitingHost);
        leaveContainer.setActive(true);
        rightButton = (Button)container.findViewById(R.id.right);
        centerText = (TextView)container.findViewById(R.id.center);
        meetingIdText = (TextView)container.findViewById(R.id.txtMeetingId);
        dateText = (TextView)container.findViewById(R.id.txtDate);
        timeText = (TextView)container.findViewById(R.id.txtTime);
        loginButton = (Button)container.findViewById(R.id.btnLogin);
        schedulerPanel = container.findViewById(R.id.panelForScheduler);
        tableRowDate = container.findViewById(R.id.tableRowDate);
        tableRowTime = container.findViewById(R.id.tableRowTime);
        topBar = container.findViewById(R.id.topbar);

        waitingText = (TextView)container.findViewById(R.id.txtWaiting);
        // Both buttons must exist in the layout, because their lookups are cast and used here
        // without a null check.
        rightButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        ZMActivity activity = getActivity();
        // Without an activity the views keep their layout defaults until a later refresh finds
        // one.
        if (activity == null) {
            return;
        }
        updateData(activity);
    }


    @Override
    public void uninit() {
        // This guard keeps a second uninit from deactivating the leave container again and
        // repeating the parent teardown.
        if (!initialized) {
            ZMLog.e(getLogTag(), "uninit again");
            return;
        }
        leaveContainer.setActive(false);
        super.uninit();
    }


    @Override
    public void refresh() {
        ZMActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        updateData(activity);
    }

    private void updateData(@NonNull ZMActivity zmActivity) {
        // The model comes from the ZmConfMainViewModel scoped to the activity, so each call within
        // the same activity reads the same shared state.
        ZmConfStateModel vm = (ZmConfStateModel) new ViewModelProvider(zmActivity, new ViewModelProvider.NewInstanceFactory()).get(ZmConfMainViewModel.class).getModel(ZmConfStateModel.class.getName());
        if (vm == null) {
            ZmExceptionDumpUtils.throwNullPointException("updateData");
            return;
        }
        WaitJoinInfo joinInfo = vm.getZmWaitJoinInfo();
        centerText.setText(joinInfo.getTopic());

        meetingIdText.setText(joinInfo.getMeetingId());

        // There are three cases. If the date is shown, both date and time are filled from the
        // start time. If only the time is shown, the date row is hidden and the time reads as
        // recurring. If neither is shown, both rows are hidden.
        if (!joinInfo.isShowPanelDate()) {
            tableRowDate.setVisibility(View.GONE);
            if (joinInfo.isShowPanelTime()) {
                timeText.setText(R.string.zm_lbl_time_recurring);
            } else {
                if (tableRowTime != null) {
                    tableRowTime.setVisibility(View.GONE);
                }
            }
        } else {
            // The start time is scaled by 1000 in long arithmetic, so a value such as 1700000000
            // becomes 1700000000000 instead of overflowing int.
            dateText.setText(TimeFormatUtil.formatDate(zmActivity, joinInfo.getStartTime() * 1000L, false));
            timeText.setText(TimeFormatUtil.formatTime(zmActivity, joinInfo.getStartTime() * 1000L));
        }

        // A resource id of -1 means no custom message, and the layout's own waiting text is left
        // in place.
        if (joinInfo.getWaitingMessageResId() != -1) {
            waitingText.setText(joinInfo.getWaitingMessageResId());
        }

        // This only ever hides the panel. Nothing here makes it visible again, so it stays gone
        // across later refreshes.
        if (!joinInfo.isShowPanelForScheduler()) {
            schedulerPanel.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        // The buttons are matched by identity against the views stored in init.
        if (v == rightButton) {
            leaveContainer.onClickLeave();
        } else if (v == loginButton) {
            loginAndFinish();
        }
    }

    /**
     * Asks the PT side to start the login flow, then closes the current activity.
     */
    private void loginAndFinish() {
        // The login request is sent before the activity check, so it goes out even when there is
        // no activity to finish.
        ConfMgr.getInstance().getPTService().notifyPTStartLogin("Login to start meeting");
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.finish();
    }

    @NonNull
    @Override
    public String getLogTag() {
        return "ZmWaitJoinStateContainer";
    }

    @Override
    public void onPaddingChanged(@NonNull PaddingInfo paddingInfo) {
        super.onPaddingChanged(paddingInfo);
        // Returns before init because the top bar has not been looked up yet.
        if (!initialized) {
            return;
        }
        if (topBar == null) {
            return;
        }

        topBar.setPadding(paddingInfo.getPaddingLeft(), paddingInfo.getPaddingTop(),
                paddingInfo.getPaddingRight(), paddingInfo.getPaddingBottom());
    }
}
