package com.belrozo.videobox.conference.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;

import net.torberia.event.TorberiaMeetingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import us.zoom.videomeetings.R;

/**
 * The in-meeting screen as the meeting SDK opens it follows the engine's meeting.
 */
@RunWith(RobolectricTestRunner.class)
public class ZmFoldableConfActivityTest {

    @After
    public void leave() {
        ConfMgr.getConfInst().leave();
    }

    @Test
    public void screenGoesFromConnectingToTheMeetingAndClosesWhenTheEngineEndsIt() {
        ActivityController<TorberiaMeetingActivity> controller =
                Robolectric.buildActivity(TorberiaMeetingActivity.class).create().start().resume();
        TorberiaMeetingActivity meeting = controller.get();
        // Before the engine is in the meeting the screen shows its preparing (connecting) panel.
        assertNotNull(meeting.findViewById(R.id.confStatePreparePanel));
        controller.visible();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(meeting.findViewById(R.id.confStatePreparePanel));
        assertEquals(View.VISIBLE, meeting.findViewById(R.id.start_layout).getVisibility());
        ConfMgr.getConfInst().leave();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(meeting.isFinishing());
    }
}
