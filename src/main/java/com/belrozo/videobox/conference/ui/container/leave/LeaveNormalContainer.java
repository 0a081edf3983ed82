package com.belrozo.videobox.conference.ui.container.leave;

import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.view.panel.LeaveBtnAction;

import us.zoom.videomeetings.R;

/**
 * The leave tip's part for a normal meeting: the host may end the meeting for all; anyone leaves.
 */
public class LeaveNormalContainer extends BaseLeaveContainer {
    @Override
    public void refresh() {
        if (contentView == null) {
            return;
        }
        contentView.removeAllViews();
        if (AudioUtil.canEndMeeting()) {
            addLeaveButton(R.string.zm_btn_end_meeting, LeaveBtnAction.NORMAL_END_MEETING_BTN);
        }
        addLeaveButton(R.string.zm_btn_leave_meeting, LeaveBtnAction.NORMAL_LEAVE_MEETING_BTN);
    }
}
