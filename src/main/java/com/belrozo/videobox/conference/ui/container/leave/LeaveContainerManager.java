package com.belrozo.videobox.conference.ui.container.leave;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The leave container that shows the leave panel now (the active one of ZmLeaveContainerManager).
 */
public class LeaveContainerManager {
    private static final LeaveContainerManager sInstance = new LeaveContainerManager();

    @NonNull
    public static LeaveContainerManager getInstance() {
        return sInstance;
    }

    @Nullable
    public ZmLeaveContainer getLeaveContainer() {
        return ZmLeaveContainerManager.getInstance().getActiveContainer();
    }
}
