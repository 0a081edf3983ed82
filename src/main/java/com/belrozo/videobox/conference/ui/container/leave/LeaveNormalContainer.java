package com.belrozo.videobox.conference.ui.container.leave;

/**
 * The leave tip's part for a normal meeting.
 */
public class LeaveNormalContainer extends BaseLeaveContainer {
    @Override
    public void refresh() {
    }
}
