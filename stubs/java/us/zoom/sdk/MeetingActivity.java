// Stand-in for the meeting SDK's meeting screen: the meeting library's in-meeting screen (ZmFoldableConfActivity), which
// joins the library engine's meeting, with the layout its subclass names laid over it; leaving the screen leaves the meeting.
package us.zoom.sdk;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conference.ui.ZmFoldableConfActivity;

public class MeetingActivity extends ZmFoldableConfActivity {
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
            addContentView(getLayoutInflater().inflate(getLayout(), null),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /** The meeting library's engine joins the meeting (its number and password) once the screen is on show (its state panels change only then). */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                MeetingService meeting = ZoomSDK.getInstance().getMeetingService();
                ConfMgr.getConfInst().join(meeting.meetingNumber, meeting.password, ZoomSDK.getInstance().getInMeetingService().getMyUserName());
            }
        });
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
