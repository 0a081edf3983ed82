package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.videomeetings.R;

/**
 * The participant list opened from the meeting (PListActivity.show) lists the meeting's users of
 * the engine stand-in: the local user.
 */
@RunWith(RobolectricTestRunner.class)
public class PListActivityTest {

    @After
    public void leave() {
        ConfMgr.getConfInst().leave();
    }

    @Test
    public void listsTheLocalUserOfTheMeeting() {
        ConfMgr.getConfInst().join("Test User");
        Activity meeting = Robolectric.buildActivity(Activity.class).setup().get();
        PListActivity.show(meeting, 1001);

        Intent started = shadowOf(meeting).getNextStartedActivity();
        PListActivity plist = Robolectric.buildActivity(PListActivity.class, started).setup().get();
        assertEquals("Participants (1)", ((TextView) plist.findViewById(R.id.txtTitle)).getText().toString());
        ListView list = plist.findViewById(R.id.plistListView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Test User", list.getAdapter().getItem(0).toString());
    }
}
