package us.zoom.androidlib.app;

/**
 * Work that must run on an activity in the front. isValidActivity tells on which activity classes
 * it may run.
 */
public abstract class ForegroundTask {

    public boolean isValidActivity(String activityClassName) {
        return true;
    }

    public abstract void run(ZMActivity activity);

    /** Whether the task may be queued while an equal one (same class) is queued. */
    public boolean isMultipleInstancesAllowed() {
        return true;
    }

    /** Whether the task may run on an activity of another process (the app runs in one). */
    public boolean isOtherProcessSupported() {
        return true;
    }
}
