package com.belrozo.videobox.conference.ui.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrozo.videobox.conf.event.ConfEventBus;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.model.data.ConfirmPasswordValidateResult;
import com.belrozo.videobox.conference.model.message.ConfUICommand;
import com.belrozo.videobox.conference.model.message.ConfUiCmdMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import net.torberia.event.TorberiaMeetingActivity;
import net.torberia.testsupport.LessonMeeting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import us.zoom.sdk.ZoomSDK;
import us.zoom.videomeetings.R;

/**
 * The in-meeting screen's state panels as the engine's meeting enters them: waiting for the host,
 * and silent mode, shown as the waiting room, as on hold, or as no host once the host left, until
 * the host lets me in again; each panel shows the meeting's title, on the meeting of a lesson a new
 * student opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ConfStateScreensTest {

    private ActivityController<TorberiaMeetingActivity> controller;

    private TorberiaMeetingActivity joinMeeting() throws Exception {
        controller = LessonMeeting.open("Student " + System.nanoTime()).visible();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The meeting's title as a panel's view shows it: the lesson's meeting has no topic, so the app's name. */
    private static void assertTitleShown(TorberiaMeetingActivity meeting, View panel) {
        TextView title = panel.findViewById(R.id.txtMeetingNumber);
        assertTrue(title.isShown());
        assertEquals(meeting.getString(R.string.zm_app_name), title.getText().toString());
    }

    @After
    public void leave() {
        ConfMgr.getConfInst().setWaitingRoom(false);
        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(false);
        ConfMgr.getConfInst().leave();
        // The state panels' leave containers stay active until their screen goes.
        controller.pause().stop().destroy();
        LessonMeeting.close();
    }

    @Test
    public void passcodeAcceptedBeforeTheHostCameShowsWaitingForHost() throws Exception {
        TorberiaMeetingActivity meeting = joinMeeting();
        ConfEventBus.getInstance().getConfUIBus().post(new ConfUICommand<>(new ConfUiCmdMessage(0,
                ZmConfUICmdType.JB_CONFIRM_PASSWORD_VALIDATE_RESULT), new ConfirmPasswordValidateResult(true, true)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(meeting.findViewById(R.id.confStateWaitJoin));
        assertEquals(meeting.getString(R.string.zm_btn_leave_meeting), ((Button) meeting.findViewById(R.id.right)).getText().toString());
    }

    @Test
    public void hostHoldingMeShowsTheSilentPanelOnHoldThenNoHostWhenTheHostLeaves() throws Exception {
        TorberiaMeetingActivity meeting = joinMeeting();
        // Two others join; the host role goes to one of them, who holds me.
        IConfInst conf = ConfMgr.getConfInst();
        long ann = conf.userJoins("Ann").getNodeId();
        conf.userJoins("Ben");
        conf.handleUserCmd(IConfInst.CONF_USER_CMD_ASSIGN_HOST, ann);
        conf.setSilentMode(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(meeting.findViewById(R.id.confStateSilent));
        View onHold = meeting.findViewById(R.id.onHoldView);
        assertEquals(View.VISIBLE, onHold.getVisibility());
        assertEquals(View.GONE, meeting.findViewById(R.id.vWaitingRoomView).getVisibility());
        assertEquals(meeting.getString(R.string.zm_btn_leave_meeting), ((Button) onHold.findViewById(R.id.right)).getText().toString());
        assertTitleShown(meeting, onHold.findViewById(R.id.center));
        // The host leaves: the meeting has no host.
        conf.userLeaves(ann);
        shadowOf(Looper.getMainLooper()).idle();
        View noHost = meeting.findViewById(R.id.vNoHostView);
        assertEquals(View.VISIBLE, noHost.getVisibility());
        assertEquals(View.GONE, onHold.getVisibility());
        assertTitleShown(meeting, noHost.findViewById(R.id.center));
        conf.setSilentMode(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(meeting.findViewById(R.id.confStateSilent));
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.start_layout).getVisibility());
    }

    @Test
    public void meetingWithAWaitingRoomPutsMeThere() throws Exception {
        ConfMgr.getConfInst().setWaitingRoom(true);
        TorberiaMeetingActivity meeting = joinMeeting();
        ConfMgr.getConfInst().userJoins("Ann");
        ConfMgr.getConfInst().userJoins("Ben");
        shadowOf(Looper.getMainLooper()).idle();
        View waitingRoom = meeting.findViewById(R.id.vWaitingRoomView);
        assertEquals(View.VISIBLE, waitingRoom.getVisibility());
        assertEquals(View.GONE, meeting.findViewById(R.id.onHoldView).getVisibility());
        assertTitleShown(meeting, waitingRoom.findViewById(R.id.topbar));
        // The meeting has no topic: its view is hidden (it read "null").
        assertFalse(waitingRoom.findViewById(R.id.meetingTopic).isShown());
        TextView notice = waitingRoom.findViewById(R.id.txtTitle);
        assertTrue(notice.isShown());
        assertEquals(meeting.getString(R.string.zm_msg_waiting_meeting_nitification_277592), notice.getText().toString());
    }
}
