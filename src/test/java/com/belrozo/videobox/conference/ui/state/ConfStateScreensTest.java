package com.belrozo.videobox.conference.ui.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.belrozo.videobox.conf.event.ConfEventBus;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conference.model.data.ConfirmPasswordValidateResult;
import com.belrozo.videobox.conference.model.message.ConfUICommand;
import com.belrozo.videobox.conference.model.message.ConfUiCmdMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import net.torberia.event.TorberiaMeetingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import us.zoom.videomeetings.R;

/**
 * The in-meeting screen's state panels as the engine's meeting enters them: waiting for the host,
 * and silent mode, shown as the waiting room or as on hold, until the host lets me in again.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfStateScreensTest {

    private ActivityController<TorberiaMeetingActivity> controller;

    private TorberiaMeetingActivity joinMeeting() {
        controller = Robolectric.buildActivity(TorberiaMeetingActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @After
    public void leave() {
        ConfMgr.getConfInst().setWaitingRoom(false);
        ConfMgr.getConfInst().leave();
        // The state panels' leave containers stay active until their screen goes.
        controller.pause().stop().destroy();
    }

    @Test
    public void passcodeAcceptedBeforeTheHostCameShowsWaitingForHost() {
        TorberiaMeetingActivity meeting = joinMeeting();
        ConfEventBus.getInstance().getConfUIBus().post(new ConfUICommand<>(new ConfUiCmdMessage(0,
                ZmConfUICmdType.JB_CONFIRM_PASSWORD_VALIDATE_RESULT), new ConfirmPasswordValidateResult(true, true)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(meeting.findViewById(R.id.confStateWaitJoin));
        assertEquals(meeting.getString(R.string.zm_btn_leave_meeting), ((Button) meeting.findViewById(R.id.right)).getText().toString());
    }

    @Test
    public void hostHoldingMeShowsTheSilentPanelOnHoldUntilReleased() {
        TorberiaMeetingActivity meeting = joinMeeting();
        ConfMgr.getConfInst().setSilentMode(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(meeting.findViewById(R.id.confStateSilent));
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.onHoldView).getVisibility());
        assertEquals(View.GONE, meeting.findViewById(R.id.vWaitingRoomView).getVisibility());
        assertEquals(meeting.getString(R.string.zm_btn_leave_meeting), ((Button) meeting.findViewById(R.id.right)).getText().toString());
        ConfMgr.getConfInst().setSilentMode(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(meeting.findViewById(R.id.confStateSilent));
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.start_layout).getVisibility());
    }

    @Test
    public void meetingWithAWaitingRoomPutsMeThere() {
        ConfMgr.getConfInst().setWaitingRoom(true);
        TorberiaMeetingActivity meeting = joinMeeting();
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.vWaitingRoomView).getVisibility());
        assertEquals(View.GONE, meeting.findViewById(R.id.onHoldView).getVisibility());
    }
}
