/*
 * Tests breakout rooms on the meeting screen from the moment the host starts them. Setup puts Ann
 * and Ben in the meeting, makes two rooms, assigns me to the second one, starts the rooms, and
 * leaves the invitation dialog on show. Each test then drives only the UI: it taps the video,
 * presses Back, clicks dialog buttons, and clicks buttons in the leave tip. It checks the result
 * through BOUtil and ConfMgr. The helpers idle the main looper before they look anything up,
 * because dialogs and tips are added by fragment transactions that have not yet run.
 */
package com.belrozo.videobox.confapp.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.confapp.ConfAppHelper;
import com.belrozo.videobox.conference.ui.dialog.BOObjectDialog;
import com.belrozo.videobox.conference.ui.dialog.NewBORoomSelectFragment;
import com.belrozo.videobox.conference.ui.tip.LeaveMeetingTip;
import com.belrozo.videobox.conference.viewmodel.model.data.TipInfo;
import com.belrozo.videobox.dialogs.BoRequestDialog;
import com.belrozo.videobox.view.TimedTipHelper;

import net.torberia.event.TorberiaMeetingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import us.zoom.videomeetings.R;

/**
 * Breakout rooms on the meeting screen, with two others in the meeting: the host (the engine's side) starts the rooms
 * and the invitation to mine opens; I join a room from it, from the toolbar's breakout button or from the rooms to
 * choose from, and the leave tip takes me back to the main meeting, out of the meeting, or ends it for all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BreakoutRoomsTest {
    /**
     * Kept in a field so that teardown, and the second pass of the leave-or-end test, can destroy
     * this activity and build a new one.
     */
    private ActivityController<TorberiaMeetingActivity> controller;
    private TorberiaMeetingActivity meeting;

    /**
     * Runs before each test. It takes the activity through setup() to resumed and visible, then
     * adds two others so that leaving or ending affects someone else.
     */
    @Before
    public void hostStartsTheRooms() {
        controller = Robolectric.buildActivity(TorberiaMeetingActivity.class).setup();
        meeting = controller.get();
        ConfMgr.getConfInst().userJoins("Ann");
        ConfMgr.getConfInst().userJoins("Ben");
        BOMgr rooms = ConfAppHelper.getBOMgr();
        rooms.createBO("Room 1");
        // Only Room 2 gets my node id. That is why the toolbar title reads "Room 2", and why the
        // other tests can reach my room as "bo2".
        rooms.createBO("Room 2").assignUser(ConfMgr.getConfInst().getMyself().getNodeId());
        rooms.startBO();
    }

    /**
     * ConfMgr.getConfInst() is reached statically rather than through the activity, so the meeting
     * is left here as well as the activity torn down.
     */
    @After
    public void leave() {
        ConfMgr.getConfInst().leave();
        controller.pause().stop().destroy();
    }

    /**
     * Finds a dialog by the tag that equals its class's full name. It returns null when no
     * fragment with that tag is attached, so the caller fails on first use.
     */
    private DialogFragment shown(Class<?> dialog) {
        ShadowLooper.idleMainLooper();
        return (DialogFragment) meeting.getSupportFragmentManager().findFragmentByTag(dialog.getName());
    }

    /**
     * Reads the platform message view of the dialog, which is where the room name shows after a
     * rename.
     */
    private String message(Class<?> dialog) {
        return ((TextView) shown(dialog).getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Sends a down at time t and an up 50 ms later, both at (5, 5). It then runs main-looper work
     * posted up to one second ahead, so that tap handling delayed past the up event has run before
     * the toolbar is checked.
     */
    private void tapVideo() {
        View video = meeting.findViewById(R.id.videoView);
        long t = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * The loop stops as soon as the leave tip shows, after at most three Back presses, so it does
     * not go on to close the tip again.
     */
    private void tapLeaveTip(int text) {
        // Back closes what shows over the room (a tip, the toolbar) one at a time, then asks to leave.
        for (int i = 0; i < 3 && !LeaveMeetingTip.isShowing(meeting.getSupportFragmentManager()); i++) {
            meeting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            meeting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            ShadowLooper.idleMainLooper();
        }
        // Clicks only the button whose text equals the given string resource. It also asserts that
        // the button is on screen, so a match hidden from the user still fails.
        ViewGroup leaveTip = meeting.findViewById(R.id.leaveBoContainer);
        for (int i = 0; i < leaveTip.getChildCount(); i++) {
            Button button = (Button) leaveTip.getChildAt(i);
            if (button.getText().toString().equals(meeting.getString(text))) {
                assertTrue(button.isShown());
                button.performClick();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    private void press(Class<?> dialog, int button) {
        ((AlertDialog) shown(dialog).getDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Accepting the invitation moves me into Room 2. Leaving through the tip's leave-room button
     * must put me back in the main meeting while staying connected, and must close the tip.
     */
    @Test
    public void joinTheRoomFromTheInvitationAndLeaveItBackToTheMainMeeting() {
        press(BoRequestDialog.class, DialogInterface.BUTTON_POSITIVE);
        // A tap on the video shows the toolbar, whose title names my room.
        tapVideo();
        TextView title = meeting.findViewById(R.id.meetingTitle).findViewById(R.id.txtMeetingNumber);
        assertTrue(title.isShown());
        assertEquals("Room 2", title.getText().toString());
        assertTrue(BOUtil.isInBOMeeting());
        tapLeaveTip(R.string.zm_btn_leave_bo_meetingui);
        assertFalse(BOUtil.isInBOMeeting());
        assertTrue(ConfMgr.getConfInst().isConfConnected());
        assertFalse(LeaveMeetingTip.isShowing(meeting.getSupportFragmentManager()));
    }

    /**
     * Runs twice on separate meeting screens: first "leave meeting", then "end meeting". Only the
     * leave path passes through the host hand-over panel.
     */
    @Test
    public void fromTheRoomTheTipLeavesTheMeetingOrEndsItForAll() {
        for (int text : new int[] {R.string.zm_bo_btn_leave_meeting, R.string.zm_btn_end_meeting}) {
            // The first pass disconnected the meeting. Before ending it, the screen is destroyed
            // and setup runs again, which rebuilds the rooms and brings the invitation back.
            if (text == R.string.zm_btn_end_meeting) {
                controller.pause().stop().destroy();
                hostStartsTheRooms();
            }
            press(BoRequestDialog.class, DialogInterface.BUTTON_POSITIVE);
            tapLeaveTip(text);
            if (text == R.string.zm_bo_btn_leave_meeting) {
                // With others in the meeting, the host's leave first hands the host role on.
                ViewGroup assign = meeting.findViewById(R.id.leaveAssignHostContainer);
                ((RadioGroup) assign.getChildAt(1)).getChildAt(0).performClick();
                // Picks the first user in the radio group, which is child 1 of the container, then
                // clicks the container's third child.
                assign.getChildAt(2).performClick();
                ShadowLooper.idleMainLooper();
            }
            assertFalse(ConfMgr.getConfInst().isConfConnected());
            // The others stay in a meeting I leave and are put out of one I end: the screen tells of their leaving.
            Fragment tip = meeting.getSupportFragmentManager().findFragmentByTag(TimedTipHelper.class.getName());
            assertEquals(text == R.string.zm_btn_end_meeting, meeting.getString(R.string.zm_msg_user_left_41162, "Ann")
                    .equals(TipInfo.fromBundle(tip.requireArguments(), "").getMessage()));
        }
    }

    /**
     * With self-selection on, the breakout button opens the list of rooms. Without it, the same
     * button opens a single-room dialog, as the last test shows.
     */
    @Test
    public void participantsChooseAnotherRoomFromTheToolbar() {
        ConfAppHelper.getBOMgr().setCanSelectBO(true);
        // A tap on the video shows the toolbar with its breakout button.
        tapVideo();
        View breakout = meeting.findViewById(R.id.btnBreakout);
        assertTrue(breakout.isShown());
        breakout.performClick();
        DialogFragment choice = shown(NewBORoomSelectFragment.class);
        RecyclerView list = choice.getView().findViewById(R.id.zmJoinBOlist);
        // Two rows, one for each room made in setup. Clicking the first one and joining moves me
        // from Room 2 to Room 1.
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).performClick();
        choice.getView().findViewById(R.id.btnJoinBO).performClick();
        assertEquals("Room 1", BOUtil.getMyBOMeetingName(2));
    }

    /**
     * Renaming "bo2" while a dialog is open must update the message of the dialog on show. This is
     * checked once for the invitation and once for the dialog that the breakout button opens after
     * "not now".
     */
    @Test
    public void theInvitationShowsRenamedRoomsAndNotNowKeepsItOnTheToolbar() {
        BOMgr rooms = ConfAppHelper.getBOMgr();
        rooms.renameBO("bo2", "Maths");
        assertTrue(message(BoRequestDialog.class).contains("Maths"));
        // The negative button turns the invitation down without joining, but the breakout button
        // stays on the toolbar to join later.
        press(BoRequestDialog.class, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(BOUtil.isInBOMeeting());
        View breakout = meeting.findViewById(R.id.btnBreakout);
        assertTrue(breakout.isShown());
        breakout.performClick();
        rooms.renameBO("bo2", "Art");
        assertTrue(message(BOObjectDialog.class).contains("Art"));
        press(BOObjectDialog.class, DialogInterface.BUTTON_POSITIVE);
        assertTrue(BOUtil.isInBOMeeting());
    }
}
