package com.belrozo.videobox.conference.helper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.belrozo.videobox.confapp.meeting.premeeting.confIntent.ZMConfIntentWrapper;
import us.zoom.androidlib.app.ZMActivity;

public class ConfIntentHelper {
    public static void dismissWaitingDialog(FragmentManager a0) { }
    public static void handleConfIntent(ZMActivity a0, ZMConfIntentWrapper a1) { }
    public static void joinMeeting(FragmentActivity a0, boolean a1, boolean a2) { }
    public static Object a(ZMActivity a0) { return null; }
}
