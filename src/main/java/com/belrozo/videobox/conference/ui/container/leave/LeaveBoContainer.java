package com.belrozo.videobox.conference.ui.container.leave;

/**
 * The leave tip's part for a breakout room.
 */
public class LeaveBoContainer extends BaseLeaveContainer {
    @Override
    public void refresh() {
    }
}
