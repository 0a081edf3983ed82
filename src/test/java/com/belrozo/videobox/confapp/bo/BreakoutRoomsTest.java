package com.belrozo.videobox.confapp.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.confapp.ConfAppHelper;
import com.belrozo.videobox.conference.ui.dialog.BOObjectDialog;
import com.belrozo.videobox.conference.ui.dialog.NewBORoomSelectFragment;
import com.belrozo.videobox.conference.ui.tip.LeaveMeetingTip;
import com.belrozo.videobox.dialogs.BoRequestDialog;

import net.torberia.event.TorberiaMeetingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import us.zoom.videomeetings.R;

/**
 * Breakout rooms on the meeting screen: the host (the engine's side) starts the rooms and the invitation to mine
 * opens; I join a room from it, from the toolbar's breakout button or from the rooms to choose from, and the leave tip
 * takes me back to the main meeting, out of the meeting, or ends it for all.
 */
@RunWith(RobolectricTestRunner.class)
public class BreakoutRoomsTest {
    private ActivityController<TorberiaMeetingActivity> controller;
    private TorberiaMeetingActivity meeting;

    @Before
    public void hostStartsTheRooms() {
        controller = Robolectric.buildActivity(TorberiaMeetingActivity.class).setup();
        meeting = controller.get();
        BOMgr rooms = ConfAppHelper.getBOMgr();
        rooms.createBO("Room 1");
        rooms.createBO("Room 2").assignUser(ConfMgr.getConfInst().getMyself().getNodeId());
        rooms.startBO();
    }

    @After
    public void leave() {
        ConfMgr.getConfInst().leave();
        controller.pause().stop().destroy();
    }

    private DialogFragment shown(Class<?> dialog) {
        ShadowLooper.idleMainLooper();
        return (DialogFragment) meeting.getSupportFragmentManager().findFragmentByTag(dialog.getName());
    }

    private String message(Class<?> dialog) {
        return ((TextView) shown(dialog).getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private void tapLeaveTip(int text) {
        // Back closes what shows over the room (a tip, the toolbar) one at a time, then asks to leave.
        for (int i = 0; i < 3 && !LeaveMeetingTip.isShowing(meeting.getSupportFragmentManager()); i++) {
            meeting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            meeting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            ShadowLooper.idleMainLooper();
        }
        ViewGroup leaveTip = meeting.findViewById(R.id.leaveBoContainer);
        for (int i = 0; i < leaveTip.getChildCount(); i++) {
            Button button = (Button) leaveTip.getChildAt(i);
            if (button.getText().toString().equals(meeting.getString(text))) button.performClick();
        }
        ShadowLooper.idleMainLooper();
    }

    private void press(Class<?> dialog, int button) {
        ((AlertDialog) shown(dialog).getDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void joinTheRoomFromTheInvitationAndLeaveItBackToTheMainMeeting() {
        press(BoRequestDialog.class, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Room 2", BOUtil.getMyBOMeetingName(2));
        assertTrue(BOUtil.isInBOMeeting());
        tapLeaveTip(R.string.zm_btn_leave_bo_meetingui);
        assertFalse(BOUtil.isInBOMeeting());
        assertTrue(ConfMgr.getConfInst().isConfConnected());
        assertFalse(LeaveMeetingTip.isShowing(meeting.getSupportFragmentManager()));
    }

    @Test
    public void fromTheRoomTheTipLeavesTheMeetingOrEndsItForAll() {
        for (int text : new int[] {R.string.zm_bo_btn_leave_meeting, R.string.zm_btn_end_meeting}) {
            if (text == R.string.zm_btn_end_meeting) {
                controller.pause().stop().destroy();
                hostStartsTheRooms();
            }
            press(BoRequestDialog.class, DialogInterface.BUTTON_POSITIVE);
            tapLeaveTip(text);
            assertFalse(ConfMgr.getConfInst().isConfConnected());
            assertEquals(text == R.string.zm_btn_end_meeting, ConfMgr.getConfInst().isEndedForAll());
        }
    }

    @Test
    public void participantsChooseAnotherRoomFromTheToolbar() {
        ConfAppHelper.getBOMgr().setCanSelectBO(true);
        meeting.findViewById(R.id.btnBreakout).performClick();
        DialogFragment choice = shown(NewBORoomSelectFragment.class);
        RecyclerView list = choice.getView().findViewById(R.id.zmJoinBOlist);
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).performClick();
        choice.getView().findViewById(R.id.btnJoinBO).performClick();
        assertEquals("Room 1", BOUtil.getMyBOMeetingName(2));
    }

    @Test
    public void theInvitationShowsRenamedRoomsAndNotNowKeepsItOnTheToolbar() {
        BOMgr rooms = ConfAppHelper.getBOMgr();
        rooms.renameBO("bo2", "Maths");
        assertTrue(message(BoRequestDialog.class).contains("Maths"));
        press(BoRequestDialog.class, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(BOUtil.isInBOMeeting());
        View breakout = meeting.findViewById(R.id.btnBreakout);
        assertEquals(View.VISIBLE, breakout.getVisibility());
        breakout.performClick();
        rooms.renameBO("bo2", "Art");
        assertTrue(message(BOObjectDialog.class).contains("Art"));
        press(BOObjectDialog.class, DialogInterface.BUTTON_POSITIVE);
        assertTrue(BOUtil.isInBOMeeting());
    }
}
