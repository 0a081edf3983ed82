/*
 * Drives the on-hold screen. Its leave button, center group and top bar are wired the same way as
 * on the no-host screen, and the center group goes to a SilentModePanelHelper. When the root's
 * visibility actually changes, the leave container is activated only for VISIBLE, and the change
 * is announced through MeetingUIHelper. refresh redraws the silent-mode panel when an activity
 * exists, otherwise blanks the meeting number. This screen has no topic text. uninit runs the
 * parent teardown and then the helper's.
 */
package com.belrozo.videobox.conference.ui.statecontainer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.helper.MeetingUIHelper;
import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.conference.ui.container.SilentModePanelHelper;
import com.belrozo.videobox.conference.viewmodel.model.data.PaddingInfo;
import com.belrozo.videobox.view.panel.LeaveMeetingType;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

public class OnHoldStateContainer extends ViewGroupStateContainer implements View.OnClickListener {

    @Nullable
    private View rightView = null;

    @Nullable
    private ViewGroup centerGroup = null;

    @Nullable
    private TextView meetingNumberText = null;

    @Nullable
    private View topBarView = null;

    @NonNull
    private SilentModePanelHelper silentModeHelper = new SilentModePanelHelper();

    @Override
    public void init(@NonNull ViewGroup container) {
        super.init(container);
        // The leave container uses the silent-mode tip layer, the same one the no-host screen
        // uses.
        leaveContainer.init(container, LeaveMeetingType.NORMAL_MEETING_LEAVE, ZmLeaveContainer.Priority.HIGH, getLogTag(), R.id.tipLayerForSilentMode);

        rightView = container.findViewById(R.id.right);
        meetingNumberText = container.findViewById(R.id.txtMeetingNumber);
        centerGroup = container.findViewById(R.id.center);
        silentModeHelper.init(centerGroup);
        topBarView = container.findViewById(R.id.topbar);

        if (rightView != null) {
            rightView.setOnClickListener(this);
        }

    }

    @Override
    public void setRootVisibility(int visibility) {
        // Read before the parent call so that repeated calls with the same visibility neither
        // toggle the leave container nor repeat the announcement.
        boolean visibilityChanged = visibility != getRootVisibility();
        super.setRootVisibility(visibility);
        if (visibilityChanged) {
            leaveContainer.setActive(visibility == View.VISIBLE);
            // The announcement receives the new visibility and the root, and is skipped when the
            // container is null.
            if (container != null) {
                MeetingUIHelper.announceSilentMode(visibility, container);
            }
        }
    }

    @Override
    public void uninit() {
        super.uninit();
        silentModeHelper.uninit();
    }

    @Override
    public void refresh() {
        ZMLog.e(getLogTag(), "updateUI");
        // Without an activity the panel is not redrawn, and the meeting number is blanked instead.
        if (getActivity() != null) {
            silentModeHelper.refresh(false, false);
        } else if (meetingNumberText != null) {
            meetingNumberText.setText("");
        }

    }

    @Override
    public void onClick(@NonNull View v) {
        if (v == rightView) {
            leaveContainer.onClickLeave();
        }
    }

    @NonNull
    @Override
    public String getLogTag() {
        return "ZmOnHoldStateContainer";
    }

    @Override
    public void onPaddingChanged(@NonNull PaddingInfo paddingInfo) {
        super.onPaddingChanged(paddingInfo);
        // Returns before init, when the top bar has not been looked up.
        if (!initialized) {
            return;
        }
        if (topBarView == null) {
            return;
        }

        topBarView.setPadding(paddingInfo.getPaddingLeft(), paddingInfo.getPaddingTop(),
                paddingInfo.getPaddingRight(), paddingInfo.getPaddingBottom());
    }
}
