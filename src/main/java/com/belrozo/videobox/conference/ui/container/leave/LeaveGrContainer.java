package com.belrozo.videobox.conference.ui.container.leave;

/**
 * The leave tip's part for the green room.
 */
public class LeaveGrContainer extends BaseLeaveContainer {
    @Override
    public void refresh() {
    }
}
