package com.belrozo.videobox.conference.ui.tip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.jni.confinst.IConfInst;
import com.belrozo.videobox.conference.viewmodel.model.data.TipInfo;
import com.belrozo.videobox.view.TimedTipHelper;

import net.torberia.event.TorberiaMeetingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import us.zoom.videomeetings.R;

/**
 * Leaving the meeting screen through the leave tip that back opens: its normal part offers the host
 * both leave and end; either button closes the engine's meeting, end puts the others out of it; with another user in
 * the meeting, the host's leave first asks for the new host, and the others stay.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LeaveMeetingTipTest {

    @After
    public void leave() {
        ConfMgr.getConfInst().leave();
    }

    /** The joined/left tip on the screen. */
    private static String tip(TorberiaMeetingActivity meeting) {
        Fragment tip = meeting.getSupportFragmentManager().findFragmentByTag(TimedTipHelper.class.getName());
        return tip == null ? null : TipInfo.fromBundle(tip.requireArguments(), "").getMessage();
    }

    @Test
    public void leaveClosesTheMeetingForMeAndEndPutsTheOthersOut() {
        for (int text : new int[] {R.string.zm_btn_leave_meeting, R.string.zm_btn_end_meeting}) {
            TorberiaMeetingActivity meeting = Robolectric.buildActivity(TorberiaMeetingActivity.class).setup().get();
            if (text == R.string.zm_btn_end_meeting) {
                ConfMgr.getConfInst().userJoins("Ann");
                ConfMgr.getConfInst().userJoins("Ben");
            }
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
                    assertTrue(button.isShown());
                    button.performClick();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(IConfInst.CONF_STATUS_IDLE, ConfMgr.getConfInst().getConfStatus());
            assertTrue(meeting.isFinishing());
            if (text == R.string.zm_btn_end_meeting) {
                // Ending puts the others out of the meeting first: the screen tells of their leaving.
                assertEquals(meeting.getString(R.string.zm_msg_user_left_41162, "Ann"), tip(meeting));
            }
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
        // Ann stays in the meeting I left.
        assertEquals(meeting.getString(R.string.zm_msg_user_joined_41162, "Ann"), tip(meeting));
        controller.pause().stop().destroy();
    }
}
