/*
 * Tests the meeting activity as the meeting SDK's flow drives it. One test shows the preparing
 * panel until the screen becomes visible, then the main layout, and checks that the screen
 * finishes once the meeting is left. The other opens a lesson meeting under a fresh name, posts a
 * passcode request on the conference UI bus, and answers the passcode dialog. The join must then
 * complete under that name. Each step idles the main looper so that posted UI work has run before
 * the assertion.
 */
package com.belrozo.videobox.conference.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.belrozo.videobox.conf.event.ConfEventBus;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conference.model.data.ConfirmMeetingInfoResult;
import com.belrozo.videobox.conference.model.message.ConfUICommand;
import com.belrozo.videobox.conference.model.message.ConfUiCmdMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.ui.dialog.PasscodeInputDialog;

import net.torberia.event.TorberiaMeetingActivity;
import net.torberia.testsupport.LessonMeeting;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import us.zoom.sdk.ZoomSDK;
import us.zoom.videomeetings.R;

/**
 * The in-meeting screen as the meeting SDK opens it follows the engine's meeting.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ZmFoldableConfActivityTest {

    /**
     * Leaves through the SDK's meeting service, then through ConfMgr, then closes the lesson, so
     * that no meeting carries into the next test.
     */
    @After
    public void leave() {
        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(false);
        ConfMgr.getConfInst().leave();
        LessonMeeting.close();
    }

    @Test
    public void screenGoesFromConnectingToTheMeetingAndClosesWhenTheEngineEndsIt() {
        // The activity stops at resume and is not made visible, which is the state in which the
        // preparing panel is still in the layout.
        ActivityController<TorberiaMeetingActivity> controller =
                Robolectric.buildActivity(TorberiaMeetingActivity.class).create().start().resume();
        TorberiaMeetingActivity meeting = controller.get();
        // Before the engine is in the meeting the screen shows its preparing (connecting) panel.
        assertNotNull(meeting.findViewById(R.id.confStatePreparePanel));
        // Making the screen visible and draining the looper removes the preparing panel and shows
        // the main content layout.
        controller.visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(meeting.findViewById(R.id.confStatePreparePanel));
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.start_layout).getVisibility());
        // Leaving the meeting from ConfMgr alone is enough to make the activity finish.
        ConfMgr.getConfInst().leave();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(meeting.isFinishing());
    }

    @Test
    public void passcodeTheEngineAsksLetsTheJoinOnWithTheNameGivenAtJoin() throws Exception {
        // System.nanoTime() makes the name unique to this run, so the screen-name check can only
        // pass if this join carried it through.
        String name = "Mika " + System.nanoTime();
        // A new student opens a lesson: its meeting screen is up but not yet on show, so the engine
        // does not have me in the meeting yet.
        TorberiaMeetingActivity meeting = LessonMeeting.open(name).get();
        shadowOf(Looper.getMainLooper()).idle();
        // getMyself() returns null until the join completes, which confirms that nobody is in the
        // meeting yet.
        assertNull(ConfMgr.getConfInst().getMyself());
        // The engine asks for the meeting's passcode, as it does for a meeting that has one.
        ConfEventBus.getInstance().getConfUIBus().post(new ConfUICommand<>(new ConfUiCmdMessage(0,
                ZmConfUICmdType.JB_CONFIRM_MEETING_INFO), new ConfirmMeetingInfoResult(true, true, true)));
        shadowOf(Looper.getMainLooper()).idle();
        // The passcode dialog is found by the tag that equals its class name. Its input is the
        // first child of the AlertDialog's custom panel.
        AlertDialog ask = (AlertDialog) ((DialogFragment) meeting.getSupportFragmentManager()
                .findFragmentByTag(PasscodeInputDialog.class.getName())).getDialog();
        ((EditText) ((ViewGroup) ask.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("314159");
        // Pressing the positive button with text entered completes the join. The connected state
        // and my screen name are checked afterwards.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConfMgr.getConfInst().isConfConnected());
        assertEquals(name, ConfMgr.getConfInst().getMyself().getScreenName());
    }
}
