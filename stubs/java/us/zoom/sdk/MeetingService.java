// Stand-in for the meeting SDK's meeting service: joins a meeting locally, opens the meeting screen named by the app's
// "zm_config_conf_activity" string (which joins the meeting library engine's meeting), reports each status change to
// the listeners, and leaves the engine's meeting on leave.
package us.zoom.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class MeetingService {
    public static final int MEETING_ERROR_SUCCESS = 0;
    public static final int MEETING_ERROR_INVALID_ARGUMENTS = 99;

    private final ZoomSDK sdk;
    private final List<MeetingServiceListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;
    /** The meeting joined, by number and password, which the meeting screen hands on to the engine; 0 outside one. */
    long meetingNumber;
    String password;

    MeetingService(ZoomSDK sdk) {
        this.sdk = sdk;
    }

    public void addListener(MeetingServiceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public MeetingStatus getMeetingStatus() {
        return status;
    }

    /** Joins the meeting meetingNo; a webinar without the register dialog asks the app for name and e-mail first. */
    public int joinMeetingWithParams(final Context context, final JoinMeetingParams params, JoinMeetingOptions options) {
        if (params == null || params.meetingNo == null || !params.meetingNo.matches("\\d{9,11}")) {
            return MEETING_ERROR_INVALID_ARGUMENTS;
        }
        final InMeetingService inMeetingService = sdk.getInMeetingService();
        meetingNumber = Long.parseLong(params.meetingNo);
        password = params.password;
        // The name given at join is kept where the meeting library keeps the name it joins with.
        PreferenceUtil.saveStringValue("screen_name", params.displayName);
        inMeetingService.startMeeting(params.displayName);
        if (options != null && options.no_webinar_register_dialog) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    inMeetingService.needWebinarRegistration(new InMeetingEventHandler() {
                        @Override
                        public boolean setRegisterWebinarInfo(String name, String email, boolean cancel) {
                            if (cancel || name == null || email == null || !email.contains("@")) {
                                setStatus(MeetingStatus.MEETING_STATUS_FAILED);
                                return false;
                            }
                            inMeetingService.startMeeting(name);
                            enterMeeting(context);
                            return true;
                        }
                    });
                }
            });
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    enterMeeting(context);
                }
            });
        }
        setStatus(MeetingStatus.MEETING_STATUS_CONNECTING);
        return MEETING_ERROR_SUCCESS;
    }

    /** Leaves the meeting; end = true would end it for everyone (host only), which the stand-in treats as a leave. */
    public void leaveCurrentMeeting(boolean end) {
        if (status == MeetingStatus.MEETING_STATUS_IDLE) {
            return;
        }
        Activity meetingActivity = MeetingActivity.current;
        MeetingActivity.current = null;
        if (meetingActivity != null && !meetingActivity.isFinishing()) {
            meetingActivity.finish();
        }
        setStatus(MeetingStatus.MEETING_STATUS_DISCONNECTING);
        meetingNumber = 0;
        ConfMgr.getConfInst().leave();
        sdk.getInMeetingService().leaveMeeting();
        setStatus(MeetingStatus.MEETING_STATUS_IDLE);
    }

    private void enterMeeting(Context context) {
        if (status != MeetingStatus.MEETING_STATUS_CONNECTING) {
            return;
        }
        int id = context.getResources().getIdentifier("zm_config_conf_activity", "string", context.getPackageName());
        String className = id != 0 ? context.getString(id) : MeetingActivity.class.getName();
        Intent intent = new Intent().setClassName(context, className);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        setStatus(MeetingStatus.MEETING_STATUS_INMEETING);
    }

    private void setStatus(MeetingStatus newStatus) {
        status = newStatus;
        for (MeetingServiceListener listener : new ArrayList<>(listeners)) {
            listener.onMeetingStatusChanged(newStatus, 0, 0);
        }
    }
}
