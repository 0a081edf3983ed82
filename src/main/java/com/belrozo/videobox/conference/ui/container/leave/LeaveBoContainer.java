package com.belrozo.videobox.conference.ui.container.leave;

import com.belrozo.videobox.conference.helper.AudioUtil;
import com.belrozo.videobox.view.panel.LeaveBtnAction;

import us.zoom.videomeetings.R;

/**
 * The leave tip's part for a breakout room: back to the main session, or out of the meeting; the
 * host may end it for all.
 */
public class LeaveBoContainer extends BaseLeaveContainer {
    @Override
    public void refresh() {
        if (contentView == null) {
            return;
        }
        contentView.removeAllViews();
        addLeaveButton(R.string.zm_btn_leave_bo_meetingui, LeaveBtnAction.BO_LEAVE_BO_BTN);
        if (AudioUtil.canEndMeeting()) {
            addLeaveButton(R.string.zm_btn_end_meeting, LeaveBtnAction.BO_END_MEETING_BTN);
        }
        addLeaveButton(R.string.zm_bo_btn_leave_meeting, LeaveBtnAction.BO_LEAVE_MEETING_BTN);
    }
}
