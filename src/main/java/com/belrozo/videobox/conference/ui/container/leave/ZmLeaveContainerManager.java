package com.belrozo.videobox.conference.ui.container.leave;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * The leave containers that are active; the one with the highest priority (the latest among
 * equals) handles leaving.
 */
public class ZmLeaveContainerManager {
    private static final ZmLeaveContainerManager sInstance = new ZmLeaveContainerManager();

    @NonNull
    private final List<ZmLeaveContainer> activeContainers = new ArrayList<>();

    @NonNull
    public static ZmLeaveContainerManager getInstance() {
        return sInstance;
    }

    public void setActive(@NonNull ZmLeaveContainer container, boolean active) {
        activeContainers.remove(container);
        if (active) {
            activeContainers.add(container);
        }
    }

    @Nullable
    public ZmLeaveContainer getActiveContainer() {
        return getActiveContainer(null);
    }

    /**
     * The one that handles leaving on the given screen (any screen for null).
     */
    @Nullable
    public ZmLeaveContainer getActiveContainer(@Nullable Activity activity) {
        ZmLeaveContainer best = null;
        for (ZmLeaveContainer container : activeContainers) {
            if (activity != null && container.getActivity() != activity) {
                continue;
            }
            if (best == null || container.getPriority().ordinal() >= best.getPriority().ordinal()) {
                best = container;
            }
        }
        return best;
    }
}
