package com.belrozo.videobox.confapp.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.Button;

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
import org.robolectric.shadows.ShadowLooper;

import us.zoom.videomeetings.R;

/**
 * Breakout rooms on the meeting screen: the host (the engine's side) starts the rooms, the invitation to mine opens,
 * I join the room and the leave tip takes me back to the main meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class BreakoutRoomsTest {
    private TorberiaMeetingActivity meeting;

    @Before
    public void hostStartsTheRooms() {
        meeting = Robolectric.buildActivity(TorberiaMeetingActivity.class).setup().get();
        BOMgr rooms = ConfAppHelper.getBOMgr();
        rooms.createBO("Room 1");
        rooms.createBO("Room 2").assignUser(ConfMgr.getConfInst().getMyself().getNodeId());
        rooms.startBO();
    }

    @After
    public void leave() {
        ConfMgr.getConfInst().leave();
    }

    private void press(Class<?> dialog, int button) {
        ShadowLooper.idleMainLooper();
        DialogFragment shown = (DialogFragment) meeting.getSupportFragmentManager().findFragmentByTag(dialog.getName());
        ((AlertDialog) shown.getDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void joinTheRoomFromTheInvitationAndLeaveItBackToTheMainMeeting() {
        press(BoRequestDialog.class, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Room 2", BOUtil.getMyBOMeetingName(2));
        assertTrue(BOUtil.isInBOMeeting());
        meeting.onBackPressed();
        ShadowLooper.idleMainLooper();
        ViewGroup leaveTip = meeting.findViewById(R.id.leaveBoContainer);
        for (int i = 0; i < leaveTip.getChildCount(); i++) {
            Button button = (Button) leaveTip.getChildAt(i);
            if (button.getText().toString().equals(meeting.getString(R.string.zm_btn_leave_bo_meetingui))) button.performClick();
        }
        ShadowLooper.idleMainLooper();
        assertFalse(BOUtil.isInBOMeeting());
        assertTrue(ConfMgr.getConfInst().isConfConnected());
        assertFalse(LeaveMeetingTip.isShowing(meeting.getSupportFragmentManager()));
    }

    @Test
    public void notNowKeepsTheInvitationOnTheToolbarsBreakoutButton() {
        press(BoRequestDialog.class, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(BOUtil.isInBOMeeting());
        android.view.View breakout = meeting.findViewById(R.id.btnBreakout);
        assertEquals(android.view.View.VISIBLE, breakout.getVisibility());
        breakout.performClick();
        press(BOObjectDialog.class, DialogInterface.BUTTON_POSITIVE);
        assertTrue(BOUtil.isInBOMeeting());
    }

    @Test
    public void participantsChooseAnotherRoomFromTheToolbar() {
        ConfAppHelper.getBOMgr().setCanSelectBO(true);
        meeting.findViewById(R.id.btnBreakout).performClick();
        ShadowLooper.idleMainLooper();
        NewBORoomSelectFragment choice = (NewBORoomSelectFragment) meeting.getSupportFragmentManager().findFragmentByTag(NewBORoomSelectFragment.class.getName());
        RecyclerView list = choice.getView().findViewById(R.id.zmJoinBOlist);
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).performClick();
        choice.getView().findViewById(R.id.btnJoinBO).performClick();
        assertEquals("Room 1", BOUtil.getMyBOMeetingName(2));
    }
}
