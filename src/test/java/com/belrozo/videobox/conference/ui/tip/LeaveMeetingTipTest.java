package com.belrozo.videobox.conference.ui.tip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;

import net.torberia.event.TorberiaMeetingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import us.zoom.videomeetings.R;

/**
 * Leaving the meeting screen through the leave tip that back opens: its normal part offers the host
 * both leave and end; either button closes the engine's meeting, end ends it for all; with another user in the
 * meeting, the host's leave first asks for the new host.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaveMeetingTipTest {

    @After
    public void leave() {
        ConfMgr.getConfInst().leave();
    }

    @Test
    public void leaveClosesTheMeetingForMeAndEndForAll() {
        for (int text : new int[] {R.string.zm_btn_leave_meeting, R.string.zm_btn_end_meeting}) {
            TorberiaMeetingActivity meeting = Robolectric.buildActivity(TorberiaMeetingActivity.class).setup().get();
            // Back first closes a tip that is showing (the host alone is asked to invite), then asks to leave.
            for (int i = 0; i < 2 && !LeaveMeetingTip.isShowing(meeting.getSupportFragmentManager()); i++) {
                meeting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                meeting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                shadowOf(Looper.getMainLooper()).idle();
            }
            ViewGroup normal = meeting.findViewById(R.id.leaveNormalContainer);
            assertEquals(2, normal.getChildCount());
            for (int i = 0; i < normal.getChildCount(); i++) {
                Button button = (Button) normal.getChildAt(i);
                if (button.getText().toString().equals(meeting.getString(text))) {
                    button.performClick();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(IConfInst.CONF_STATUS_IDLE, ConfMgr.getConfInst().getConfStatus());
            assertEquals(text == R.string.zm_btn_end_meeting, ConfMgr.getConfInst().isEndedForAll());
        }
    }

    @Test
    public void hostLeavingWithAnotherUserAssignsTheChosenOneHost() {
        ActivityController<TorberiaMeetingActivity> controller = Robolectric.buildActivity(TorberiaMeetingActivity.class).setup();
        TorberiaMeetingActivity meeting = controller.get();
        CmmUser ann = ConfMgr.getConfInst().userJoins("Ann");
        // Back first closes a tip that is showing (the host alone is asked to invite), then asks to leave.
        for (int i = 0; i < 2 && !LeaveMeetingTip.isShowing(meeting.getSupportFragmentManager()); i++) {
            meeting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            meeting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewGroup normal = meeting.findViewById(R.id.leaveNormalContainer);
        normal.getChildAt(normal.getChildCount() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup assign = meeting.findViewById(R.id.leaveAssignHostContainer);
        RadioGroup hosts = (RadioGroup) assign.getChildAt(1);
        assertEquals(1, hosts.getChildCount());
        assertEquals("Ann", ((Button) hosts.getChildAt(0)).getText().toString());
        hosts.getChildAt(0).performClick();
        assign.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ann.isHost());
        assertEquals(IConfInst.CONF_STATUS_IDLE, ConfMgr.getConfInst().getConfStatus());
        assertFalse(ConfMgr.getConfInst().isEndedForAll());
        controller.pause().stop().destroy();
    }
}
