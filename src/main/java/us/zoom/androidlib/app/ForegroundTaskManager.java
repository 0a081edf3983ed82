package us.zoom.androidlib.app;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs tasks on the activity in the front: at once when a fitting one is active, else when one
 * comes to the front.
 */
public class ForegroundTaskManager {
    private static final ForegroundTaskManager INSTANCE = new ForegroundTaskManager();
    @NonNull
    private final List<ForegroundTask> mTasks = new ArrayList<>();

    @NonNull
    public static ForegroundTaskManager getInstance() {
        return INSTANCE;
    }

    public void runInForeground(@NonNull ForegroundTask task) {
        ZMActivity front = ZMActivity.getFrontActivity();
        if (front != null && front.isActive() && task.isValidActivity(front.getClass().getName())) {
            task.run(front);
            return;
        }
        if (!task.isMultipleInstancesAllowed()) {
            for (ForegroundTask queued : mTasks) {
                if (queued.getClass() == task.getClass()) {
                    return;
                }
            }
        }
        mTasks.add(task);
    }

    /** Runs the queued tasks that fit the activity now in front. */
    public void onActivityMoveToFront(@Nullable ZMActivity activity) {
        if (activity == null) {
            return;
        }
        String name = activity.getClass().getName();
        List<ForegroundTask> due = new ArrayList<>();
        for (Iterator<ForegroundTask> it = mTasks.iterator(); it.hasNext(); ) {
            ForegroundTask task = it.next();
            if (task.isValidActivity(name)) {
                due.add(task);
                it.remove();
            }
        }
        for (ForegroundTask task : due) {
            task.run(activity);
        }
    }
}
