// Stand-in for the meeting SDK's meeting screen: the meeting library's conference activity showing the layout its
// subclass names; leaving the screen leaves the meeting.
package us.zoom.sdk;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;

import com.belrozo.videobox.ConfActivity;

public class MeetingActivity extends ConfActivity {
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
