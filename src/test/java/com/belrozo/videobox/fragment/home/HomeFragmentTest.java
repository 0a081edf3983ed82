/*
 * Drives the meetings home fragment inside a plain library activity under Robolectric. The first
 * test puts one upcoming and one long-past meeting into the singleton meeting manager's list. It
 * checks that only the upcoming meeting is listed, taps it, and follows the recorded intent into
 * the meeting activity to check the joined conference number and screen name. The second test
 * shows the room-meeting dialog directly, taps its positive button, and checks that the same
 * activity starts that meeting. The @After hook empties the list and leaves any meeting, because
 * both states live in singletons that outlive a test.
 */
package com.belrozo.videobox.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.fragment.ZoomRoomMeetingDialog;
import com.belrozo.videobox.ptapp.MeetingInfoProtos.MeetingInfoProto;
import com.belrozo.videobox.ptapp.ZMPTIMeetingMgr;
import com.belrozo.videobox.util.PreferenceUtil;
import com.belrozo.videobox.view.ScheduledMeetingItem;

import java.util.List;

import net.torberia.event.TorberiaMeetingActivity;
import net.torberia.testsupport.Taps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.sdk.ZoomSDK;
import us.zoom.videomeetings.R;

/**
 * The meetings home lists the user's scheduled meetings of the engine stand-in that have not ended,
 * and a tap on one joins it on the meeting screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @After
    public void clear() {
        // The list is the manager's live list, so meetings added here would otherwise reappear in
        // the next test's home screen.
        ZMPTIMeetingMgr.getInstance().getMeetingList().clear();
        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(false);
    }

    @Test
    public void listsUpcomingMeetingsAndJoinsTheTappedOneOnTheMeetingScreen() {
        long now = System.currentTimeMillis();
        List<MeetingInfoProto> meetings = ZMPTIMeetingMgr.getInstance().getMeetingList();
        // Its time value lies one hour (3,600,000 ms) after now, so it counts as upcoming and is
        // expected in the list.
        meetings.add(new MeetingInfoProto(8123456780L, "Weekly review", now + 3600000L, 30, "pw"));
        // This one lies three hours back; the item count of 1 asserted below shows it is left out
        // of the list.
        meetings.add(new MeetingInfoProto(8123456781L, "Ended", now - 3 * 3600000L, 60, null));
        ZMActivity activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new HomeFragment()).commitNow();

        RecyclerView list = activity.findViewById(R.id.transferAndUpComingListView);
        // Robolectric does not lay out views by itself, so measuring and laying out the list at
        // 480x800 makes it bind its rows and gives getChildAt(0) a child.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView topic = list.getChildAt(0).findViewById(android.R.id.text1);
        assertEquals("Weekly review", topic.getText().toString());

        // Saved before the tap so that the join can pick it up; the last assertion checks that it
        // arrived as the conference's own user's screen name.
        PreferenceUtil.saveStringValue("screen_name", "Mika");
        list.getChildAt(0).performClick();
        // Idling runs whatever the click queued on the main looper, so the started intent is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TorberiaMeetingActivity.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started intents, so the meeting activity is built from the
        // recorded intent and set up by hand, and the looper is idled so the join can finish
        // before the conference is checked.
        Robolectric.buildActivity(TorberiaMeetingActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConfMgr.getConfInst().isConfConnected());
        assertEquals(8123456780L, ConfMgr.getConfContext().getConfNumber());
        assertEquals("Mika", ConfMgr.getConfInst().getMyself().getScreenName());
    }

    @Test
    public void roomMeetingPromptStartsTheScheduledMeetingOnThisDevice() {
        ZMActivity activity = Robolectric.buildActivity(ZMActivity.class).setup().get();
        ZoomRoomMeetingDialog.show(activity.getSupportFragmentManager(), new ScheduledMeetingItem(8123456782L, "Planning", System.currentTimeMillis() + 3600000L, 30, "pw"));
        shadowOf(Looper.getMainLooper()).idle();
        // The looper was idled above, so the dialog fragment is attached and its AlertDialog
        // created before this tag lookup and cast.
        DialogFragment prompt = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ZoomRoomMeetingDialog");
        Taps.tap(((AlertDialog) prompt.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TorberiaMeetingActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(TorberiaMeetingActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8123456782L, ConfMgr.getConfContext().getConfNumber());
    }
}
