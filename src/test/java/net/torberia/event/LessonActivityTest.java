package net.torberia.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conference.ui.container2.MainMeetingFragment;
import com.belrozo.videobox.conference.ui.tip.LeaveMeetingTip;
import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.torberia.R;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.sdk.ZoomSDK;

/**
 * Joining a started online lesson by its detail's 参加する button: the meeting SDK opens the app's
 * meeting screen, whose toolbar a tap on the video shows and hides with others in the lesson (the
 * meeting's title, audio and video buttons, back asks to leave), attendance reaches the server, and
 * lesson chat is copied into messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LessonActivityTest {

    private static boolean hasMainMeetingPage(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof MainMeetingFragment || hasMainMeetingPage(f.getChildFragmentManager())) {
                return true;
            }
        }
        return false;
    }

    /** A lesson of the seed teacher's own, online, published, that started a minute ago: its name and meeting number. */
    private static Object[] startedLesson() throws Exception {
        Backend.awaitServer();
        ParseUser.logIn("teacher", Backend.PASSWORD);
        long now = System.currentTimeMillis();
        Map<String, Object> ticket = new HashMap<>();
        ticket.put("desc", "無料体験");
        ticket.put("price", 0);
        Map<String, Object> event = new HashMap<>();
        event.put("name", "lesson-now-" + now);
        event.put("eventTitle", "いまのレッスン");
        event.put("online", true);
        event.put("startAt", new Date(now - 60000L));
        event.put("endAt", new Date(now + 44 * 60000L));
        event.put("tickets", Arrays.asList(ticket));
        Map<String, Object> params = new HashMap<>();
        params.put("event", event);
        ParseCloud.callFunction("saveEvent", params);
        params.clear();
        params.put("eventName", event.get("name"));
        ParseCloud.callFunction("publishEvent", params);
        params.clear();
        params.put("startAt", event.get("startAt"));
        params.put("endAt", event.get("endAt"));
        params.put("updateEventName", event.get("name"));
        Map<String, Object> meeting = ParseCloud.callFunction("scheduleLessonToZoom", params);
        return new Object[] {event.get("name"), ((Number) meeting.get("zoomLessonNumber")).longValue()};
    }

    @Test
    public void joinReportsAttendanceAndCopiesLessonChat() throws Exception {
        Object[] started = startedLesson();
        String name = (String) started[0];
        // A new student who reserved it opens it from the reserved lessons, choosing the detail over joining at once.
        String student = Backend.signUpNewUser().getUsername();
        Map<String, Object> params = new HashMap<>();
        params.put("eventName", name);
        params.put("appType", 1);
        params.put("ticket", new HashMap<String, Object>());
        ParseCloud.callFunction("reserveEvent", params);
        EventTopActivity top = EventTopActivityTest.openTop();
        EventListFragment reserved = EventTopActivityTest.openTile(top, "other#reserved", EventListFragment.class);
        assertTrue(Backend.waitFor(() -> reserved.events != null && EventTopActivityTest.names(reserved).contains(name), 30));
        reserved.onListItemClick(null, null, EventTopActivityTest.names(reserved).indexOf(name), 0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, EventDetailActivityTest.nextStarted(EventDetailActivity.class)).setup().get();
        Button join = detail.findViewById(R.id.applyButton);
        assertTrue(Backend.waitFor(() -> "参加する".equals(join.getText().toString()) && join.isEnabled(), 30));
        EventDetailActivityTest.tap(join);
        ActivityController<LessonActivity> lessonScreen = Robolectric.buildActivity(LessonActivity.class, EventDetailActivityTest.nextStarted(LessonActivity.class)).setup();
        LessonActivity lesson = lessonScreen.get();

        Intent[] next = new Intent[1];
        assertTrue(Backend.waitFor(() -> (next[0] = shadowOf(lesson).getNextStartedActivity()) != null, 10));
        assertEquals(TorberiaMeetingActivity.class.getName(), next[0].getComponent().getClassName());
        TorberiaMeetingActivity meeting = Robolectric.buildActivity(TorberiaMeetingActivity.class, next[0]).setup().get();
        assertEquals(View.GONE, meeting.findViewById(R.id.liveDisplayLabelBackgroundView).getVisibility());
        // The meeting library's in-meeting screen, in the meeting: its content shows the main meeting page.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, meeting.findViewById(us.zoom.videomeetings.R.id.start_layout).getVisibility());
        assertTrue(hasMainMeetingPage(meeting.getSupportFragmentManager()));
        // The engine is in the lesson's meeting, with its passcode.
        assertEquals((long) (Long) started[1], ConfMgr.getConfContext().getConfNumber());
        assertEquals(EventDetailActivityTest.saved(name, "zoomPasscode"), ConfMgr.getConfContext().getMeetingItem().getPassword());

        // With two others in the lesson, a tap on the video shows the toolbar, the next hides it, a third shows it again;
        // its audio and video buttons mute and unmute mine on the engine.
        ConfMgr.getConfInst().userJoins("Ann");
        ConfMgr.getConfInst().userJoins("Ben");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.RECORD_AUDIO");
        View video = meeting.findViewById(us.zoom.videomeetings.R.id.videoView);
        View toolbar = meeting.findViewById(us.zoom.videomeetings.R.id.bottomControlPanel);
        for (boolean shown : new boolean[] {true, false, true}) {
            long t = SystemClock.uptimeMillis();
            video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            video.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(shown, toolbar.isShown());
        }
        // The toolbar's title names the meeting (the app's name: the lesson's meeting has no topic); a tap on it opens
        // the meeting's information.
        View meetingTitle = meeting.findViewById(us.zoom.videomeetings.R.id.meetingTitle);
        TextView title = meetingTitle.findViewById(us.zoom.videomeetings.R.id.txtMeetingNumber);
        assertTrue(title.isShown());
        assertEquals(meeting.getString(us.zoom.videomeetings.R.string.zm_app_name), title.getText().toString());
        meetingTitle.performClick();
        ShadowLooper.idleMainLooper();
        ZMAlertDialog info = (ZMAlertDialog) ((DialogFragment) meeting.getSupportFragmentManager()
                .findFragmentByTag("MeetingInfoDialog")).getDialog();
        assertTrue(((TextView) info.findViewById(android.R.id.message)).getText().toString().contains(String.valueOf(started[1])));
        info.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Button audio = meeting.findViewById(us.zoom.videomeetings.R.id.btnAudio);
        Button myVideo = meeting.findViewById(us.zoom.videomeetings.R.id.btnVideo);
        assertTrue(audio.isShown() && myVideo.isShown());
        for (boolean on : new boolean[] {true, false}) {
            audio.performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(on, ConfMgr.getInstance().getAudioObj().isAudioStarted());
            assertEquals(meeting.getString(on ? us.zoom.videomeetings.R.string.zm_mi_mute : us.zoom.videomeetings.R.string.zm_mi_unmute),
                    audio.getText().toString());
            myVideo.performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(on, ConfMgr.getConfInst().getVideoObj().isVideoStarted());
            assertEquals(meeting.getString(on ? us.zoom.videomeetings.R.string.zm_btn_stop_my_video
                    : us.zoom.videomeetings.R.string.zm_btn_start_my_video), myVideo.getText().toString());
        }
        // Back closes a tip that is showing (the host alone is asked to invite), hides the toolbar, then asks to leave.
        for (int i = 0; i < 3 && !LeaveMeetingTip.isShowing(meeting.getSupportFragmentManager()); i++) {
            meeting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            meeting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            ShadowLooper.idleMainLooper();
        }
        assertTrue(LeaveMeetingTip.isShowing(meeting.getSupportFragmentManager()));
        assertTrue(!meeting.isFinishing());

        assertTrue(Backend.waitFor(() -> {
            try {
                ParseObject reservation = ParseQuery.getQuery("EventReservation").whereEqualTo("eventName", name)
                        .whereEqualTo("username", student).whereEqualTo("cancelled", false).getFirst();
                return reservation.getBoolean("attended");
            } catch (Exception e) {
                return false;
            }
        }, 30));

        String text = "see you " + name;
        assertTrue(ZoomSDK.getInstance().getInMeetingService().sendChatToGroup(text));
        assertTrue(Backend.waitFor(() -> {
            try {
                return ParseQuery.getQuery("HandShakeMessage").whereEqualTo("senderUserName", student)
                        .whereEqualTo("receiverUserName", "teacher").whereEqualTo("messageText", "[Lesson Chat]\n" + text).count() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 30));

        ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(false);
        assertTrue(meeting.isFinishing());
        assertTrue(lesson.isFinishing());
        lessonScreen.pause().stop().destroy(); // as the system ends it: the meeting SDK no longer reports to it
        Backend.logOut();
    }
}
