/*
 * Drives the no-host screen. It looks up the leave button, center group, meeting text views and
 * top bar, and hands the center group to a SilentModePanelHelper. The leave container follows the
 * root's visibility: it is active only while the root is VISIBLE. refresh redraws the silent-mode
 * panel when an activity exists, otherwise blanks the meeting number, and always sets the topic
 * from AudioUtil. uninit runs the parent teardown first and then the helper's.
 */
package com.belrozo.videobox.conference.ui.statecontainer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.conference.ui.container.SilentModePanelHelper;
import com.belrozo.videobox.conference.viewmodel.model.data.PaddingInfo;
import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.view.panel.LeaveMeetingType;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.videomeetings.R;

public class NoHostStateContainer extends ViewGroupStateContainer implements View.OnClickListener {

    @Nullable
    private View rightView = null;

    @Nullable
    private ViewGroup centerGroup = null;

    @Nullable
    private TextView meetingNumberText = null;

    @Nullable
    private TextView meetingTopicText = null;

    @Nullable
    private View topBar = null;

    @NonNull
    private SilentModePanelHelper silentModeHelper = new SilentModePanelHelper();

    @Override
    public void init(@NonNull ViewGroup container) {
        super.init(container);
        leaveContainer.init(container, LeaveMeetingType.NORMAL_MEETING_LEAVE, ZmLeaveContainer.Priority.HIGH, getLogTag(), R.id.tipLayerForSilentMode);

        rightView = container.findViewById(R.id.right);
        centerGroup = container.findViewById(R.id.center);
        // The helper draws into the center group, and later refresh calls update the panel only
        // through the helper.
        silentModeHelper.init(centerGroup);
        meetingNumberText = container.findViewById(R.id.txtMeetingNumber);
        meetingTopicText = container.findViewById(R.id.txtMeetingTopic);
        topBar = container.findViewById(R.id.topbar);

        if (rightView != null) {
            rightView.setOnClickListener(this);
        }
    }

    @Override
    public void setRootVisibility(int visibility) {
        // The old value is read before the parent call, because afterwards getRootVisibility
        // returns the new one. For example, going from GONE to INVISIBLE counts as a change and
        // deactivates the leave container, while setting VISIBLE when already VISIBLE does
        // nothing.
        boolean visibilityChanged = visibility != getRootVisibility();
        super.setRootVisibility(visibility);
        if (visibilityChanged) {
            leaveContainer.setActive(visibility == View.VISIBLE);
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
        // With an activity the silent-mode panel is redrawn. Without one, only the meeting number
        // is cleared.
        if (getActivity() != null) {
            silentModeHelper.refresh(false, false);
        } else if (meetingNumberText != null) {
            meetingNumberText.setText("");
        }

        // The topic is set on every refresh, whether or not an activity exists.
        if (meetingTopicText != null) {
            meetingTopicText.setText(AudioUtil.getMeetingTopic());
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        // Only the stored right view triggers leaving, and clicks from other views are ignored.
        if (v == rightView) {
            leaveContainer.onClickLeave();
        }
    }

    @NonNull
    @Override
    public String getLogTag() {
        return "ZmNoHostStateContainer";
    }

    @Override
    public void onPaddingChanged(@NonNull PaddingInfo paddingInfo) {
        super.onPaddingChanged(paddingInfo);
        // Returns before init because the top bar field is still null or stale.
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
