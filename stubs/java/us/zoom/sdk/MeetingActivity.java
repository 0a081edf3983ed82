// Stand-in for the meeting SDK's meeting screen: a plain Activity showing the layout its subclass names; leaving the
// screen leaves the meeting.
package us.zoom.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

public class MeetingActivity extends Activity {
    static MeetingActivity current;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        if (isAlwaysFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setRequestedOrientation(isSensorOrientationEnabled() ? ActivityInfo.SCREEN_ORIENTATION_SENSOR : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        if (getLayout() != 0) {
            setContentView(getLayout());
        }
    }

    public int getLayout() {
        return 0;
    }

    public boolean isAlwaysFullScreen() {
        return false;
    }

    public boolean isSensorOrientationEnabled() {
        return false;
    }

    @Override
    public void onDestroy() {
        if (current == this && isFinishing()) {
            MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
            if (meetingService != null) {
                meetingService.leaveCurrentMeeting(false);
            }
        }
        super.onDestroy();
    }
}
