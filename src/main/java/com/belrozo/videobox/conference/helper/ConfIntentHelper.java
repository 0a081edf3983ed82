package com.belrozo.videobox.conference.helper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMConfIntentWrapper;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.fragment.home.JoinConfDialogFragment;
import com.belrozo.videobox.view.ScheduledMeetingItem;
import us.zoom.androidlib.app.ZMActivity;

public class ConfIntentHelper {
    public static void dismissWaitingDialog(FragmentManager a0) { }
    public static void handleConfIntent(ZMActivity a0, ZMConfIntentWrapper a1) { }
    public static void joinMeeting(FragmentActivity a0, boolean a1, boolean a2) { }
    public static Object a(ZMActivity a0) { return null; }

    /** The join dialog, filled in with the meeting's id and password. */
    public static void showJoinConfDialog(@Nullable String id, @Nullable String pwd, @Nullable FragmentManager fm) {
        JoinConfDialogFragment.show(fm, id, pwd);
    }

    /**
     * Joins the scheduled meeting on the engine, unless a meeting is already connected; with
     * startVideo my video starts as well.
     */
    public static void joinMeeting(@NonNull ZMActivity activity, @NonNull ScheduledMeetingItem item, boolean startVideo) {
        if (ConfMgr.getConfInst().isConfConnected()) {
            return;
        }
        ConfMgr.getConfInst().join(null);
        if (startVideo) {
            ConfMgr.getConfInst().getVideoObj().startMyVideo(0);
        }
    }
}
