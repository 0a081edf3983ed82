package com.belrozo.videobox.conference.ui.container.leave;

import com.belrozo.videobox.view.panel.LeaveBtnAction;

import us.zoom.videomeetings.R;

/**
 * The leave tip's part for the green room (the webinar backstage): leave the meeting.
 */
public class LeaveGrContainer extends BaseLeaveContainer {
    @Override
    public void refresh() {
        if (contentView == null) {
            return;
        }
        contentView.removeAllViews();
        addLeaveButton(R.string.zm_btn_leave_meeting, LeaveBtnAction.NORMAL_LEAVE_MEETING_BTN);
    }
}
