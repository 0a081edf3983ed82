/*
 * Tests how the meeting screen reacts to other users joining, entering the waiting room, and
 * leaving. One test sets waiting-room mode before a user joins and checks the notice that appears.
 * The notice's positive button starts the participant list; that Intent is built into a
 * PListActivity, and the user menu opened from it must close when the user leaves. The other test
 * reads the message of the latest timed tip after a join and after a leave. Teardown resets
 * waiting-room mode, leaves the meeting, and destroys the screen.
 */
package com.belrozo.videobox.conference.ui.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.PListActivity;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.ui.dialog.WaitingRoomEnteredDialog;
import com.belrozo.videobox.conference.viewmodel.model.data.TipInfo;
import com.belrozo.videobox.fragment.attendee.PListUserDialogFragment;
import com.belrozo.videobox.view.TimedTipHelper;

import net.torberia.event.TorberiaMeetingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * Other users on the engine stand-in, as the host of the joined lesson sees them: one entering the waiting room
 * brings its notice, whose button opens the participant list; one joining or leaving brings a tip.
 */
@RunWith(RobolectricTestRunner.class)
public class UserUiProxyTest {
    /**
     * Kept for teardown, which pauses, stops and destroys the screen after leaving.
     */
    private ActivityController<TorberiaMeetingActivity> controller;
    private TorberiaMeetingActivity meeting;

    @Before
    public void join() {
        controller = Robolectric.buildActivity(TorberiaMeetingActivity.class).setup();
        meeting = controller.get();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Waiting-room mode lives on the shared ConfMgr instance, so it is switched off here or the
     * next test's joins would enter the waiting room.
     */
    @After
    public void leave() {
        ConfMgr.getConfInst().setWaitingRoom(false);
        ConfMgr.getConfInst().leave();
        controller.pause().stop().destroy();
    }

    /**
     * Returns the message of the timed tip now attached, or null when none is. It idles first so
     * that a tip posted by the last event has been added.
     */
    private String tip() {
        ShadowLooper.idleMainLooper();
        Fragment tip = meeting.getSupportFragmentManager().findFragmentByTag(TimedTipHelper.class.getName());
        return tip == null ? null : TipInfo.fromBundle(tip.requireArguments(), "").getMessage();
    }

    @Test
    public void userEnteringTheWaitingRoomShowsTheNoticeWhoseButtonOpensTheParticipantList() {
        // Waiting-room mode is set before Ann joins, so her join counts as entering the waiting
        // room and brings the notice with her name.
        ConfMgr.getConfInst().setWaitingRoom(true);
        CmmUser ann = ConfMgr.getConfInst().userJoins("Ann");
        ShadowLooper.idleMainLooper();
        FragmentManager fm = meeting.getSupportFragmentManager();
        DialogFragment notice = (DialogFragment) fm.findFragmentByTag(WaitingRoomEnteredDialog.class.getName());
        assertEquals(meeting.getString(R.string.zm_waiting_room_one_entered_msg_153844, "Ann"), ((TextView) notice.getDialog().findViewById(android.R.id.message)).getText().toString());
        ((ZMAlertDialog) notice.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(fm.findFragmentByTag(WaitingRoomEnteredDialog.class.getName()));
        Intent started = shadowOf(meeting).getNextStartedActivity();
        PListActivity plist = Robolectric.buildActivity(PListActivity.class, started).setup().get();
        ListView list = plist.findViewById(R.id.plistListView);
        // Two rows. Clicking position 1 must open the user menu for Ann's node id.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        ShadowLooper.idleMainLooper();
        PListUserDialogFragment menu = (PListUserDialogFragment) plist.getSupportFragmentManager().findFragmentByTag(PListUserDialogFragment.class.getName());
        assertEquals(ann.getNodeId(), menu.userNodeId);
        // When the user behind the open menu leaves, the menu fragment is removed from the list
        // screen.
        ConfMgr.getConfInst().userLeaves(ann.getNodeId());
        ShadowLooper.idleMainLooper();
        assertNull(plist.getSupportFragmentManager().findFragmentByTag(PListUserDialogFragment.class.getName()));
    }

    @Test
    public void userJoiningAndLeavingIsTipped() {
        // Each tip() call returns the latest tip's message, so a join and then a leave each
        // replace the message with their own.
        CmmUser bob = ConfMgr.getConfInst().userJoins("Bob");
        assertEquals(meeting.getString(R.string.zm_msg_user_joined_41162, "Bob"), tip());
        ConfMgr.getConfInst().userLeaves(bob.getNodeId());
        assertEquals(meeting.getString(R.string.zm_msg_user_left_41162, "Bob"), tip());
    }
}
