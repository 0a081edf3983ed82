// Stand-in for the meeting SDK's entry point: no meeting vendor here; joining runs the listeners and opens the configured meeting screen.
package us.zoom.sdk;

import android.content.Context;

public class ZoomSDK {
    private static final ZoomSDK instance = new ZoomSDK();

    private Context context;
    private boolean initialized;
    private final MeetingService meetingService = new MeetingService(this);
    private final InMeetingService inMeetingService = new InMeetingService();
    private final MeetingSettingsHelper meetingSettingsHelper = new MeetingSettingsHelper();

    public static ZoomSDK getInstance() {
        return instance;
    }

    /** Initializes with the app's SDK key and secret; both must be set. */
    public void initialize(Context context, String sdkKey, String sdkSecret) {
        this.context = context.getApplicationContext();
        initialized = sdkKey != null && !sdkKey.isEmpty() && sdkSecret != null && !sdkSecret.isEmpty();
    }

    public boolean isInitialized() {
        return initialized;
    }

    public MeetingService getMeetingService() {
        return initialized ? meetingService : null;
    }

    public InMeetingService getInMeetingService() {
        return initialized ? inMeetingService : null;
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return initialized ? meetingSettingsHelper : null;
    }

    Context getContext() {
        return context;
    }
}
