package com.belrozo.videobox.conference.ui.container.leave;

/**
 * The leave tip's part where the host picks the new host before leaving.
 */
public class LeaveAssignHostContainer extends BaseLeaveContainer {
    private boolean paused;

    @Override
    public void refresh() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void updateData() {
        refresh();
    }
}
