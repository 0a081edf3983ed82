/*
 * Tests the floating panels of the meeting screen by posting commands on the conference UI bus.
 * Captions are checked first: two are posted, the panel shows the later one, and the panel is
 * removed once the caption timeout passes with no newer caption. The device wizard command is
 * checked second: the root layout gains one visible child and the top bar turns invisible.
 * Teardown leaves the meeting and resets device test mode through the static helpers.
 */
package com.belrozo.videobox.conference.ui.dynamiccontainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrozo.videobox.common.UiDelays;
import com.belrozo.videobox.conf.event.ConfEventBus;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.confapp.meeting.confhelper.ConfDataHelper;
import com.belrozo.videobox.conference.model.data.CmdResult;
import com.belrozo.videobox.conference.model.message.ConfUICommand;
import com.belrozo.videobox.conference.model.message.ConfUiCmdMessage;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;

import net.torberia.event.TorberiaMeetingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import us.zoom.videomeetings.R;

/**
 * The meeting screen's floating panels: the engine's closed captions show in turn in the caption
 * panel, which goes away when no newer caption comes in time; the engine's device wizard command
 * shows the device test panel over the screen, whose toolbar steps aside.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicControlContainersTest {

    /**
     * Both ConfMgr and ConfDataHelper are reached through static instances, so their state is
     * reset here rather than with the activity.
     */
    @After
    public void leave() {
        ConfMgr.getConfInst().leave();
        ConfDataHelper.getInstance().setDeviceTestMode(false);
    }

    @Test
    public void engineCaptionShowsOnMeetingScreenUntilItTimesOut() {
        TorberiaMeetingActivity meeting = Robolectric.buildActivity(TorberiaMeetingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The caption view is not in the layout until a caption arrives.
        assertNull(meeting.findViewById(R.id.dynamicClosedCaption));
        for (String text : new String[] {"Hello", "Good morning"}) {
            ConfEventBus.getInstance().getConfUIBus().post(new ConfUICommand<>(
                    new ConfUiCmdMessage(0, ZmConfUICmdType.CC_REALTIME_MESSAGE_RECEIVED), text));
        }
        // Read without idling the looper, so the posted captions must reach the panel as soon as
        // they are posted. The second caption replaces the first.
        TextView caption = meeting.findViewById(R.id.dynamicClosedCaption);
        assertEquals("Good morning", caption.getText().toString());
        // Moving the clock forward by exactly CAPTION_TIMEOUT after the last caption is enough for
        // the panel to be removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(UiDelays.CAPTION_TIMEOUT));
        assertNull(meeting.findViewById(R.id.dynamicClosedCaption));
    }

    @Test
    public void engineDeviceWizardCommandShowsDeviceTestPanelAndHidesToolbar() {
        TorberiaMeetingActivity meeting = Robolectric.buildActivity(TorberiaMeetingActivity.class).setup().get();
        ViewGroup root = meeting.findViewById(R.id.rootLayout);
        // The child count is taken before the command is posted, so the assertion below can expect
        // exactly one added child at the end of the root layout.
        int children = root.getChildCount();
        ConfEventBus.getInstance().getConfUIBus().post(new ConfUICommand<>(
                new ConfUiCmdMessage(0, ZmConfUICmdType.CONF_CMD_STATUS_CHANGED), new CmdResult(39, 0)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(children + 1, root.getChildCount());
        assertEquals(View.VISIBLE, root.getChildAt(children).getVisibility());
        // The top bar must be INVISIBLE, not GONE, so it keeps its space in the layout while the
        // panel is shown.
        assertEquals(View.INVISIBLE, meeting.findViewById(R.id.topbar).getVisibility());
    }
}
