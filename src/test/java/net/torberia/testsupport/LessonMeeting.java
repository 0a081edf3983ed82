package net.torberia.testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.parse.ParseUser;

import java.util.Date;

import net.torberia.event.HandShakeEventCellObject;
import net.torberia.event.LessonActivity;
import net.torberia.event.TorberiaMeetingActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A lesson's online meeting as a new student opens it: LessonActivity joins it through the meeting
 * SDK, which opens the meeting screen (TorberiaMeetingActivity).
 */
public final class LessonMeeting {
    /** The lesson screen of the meeting opened last. */
    private static ActivityController<LessonActivity> lesson;

    private LessonMeeting() {
    }

    /**
     * Ends the lesson screen, as the system does once the meeting left has finished it: the meeting SDK, which outlives
     * a test, then no longer reports its meetings to it.
     */
    public static void close() {
        if (lesson != null) {
            lesson.pause().stop().destroy();
            lesson = null;
        }
    }

    /**
     * Signs up a new student named studentName, opens a lesson (meeting 8123456789, no passcode)
     * and returns the meeting screen the join opens, created and resumed but not yet on show: the
     * engine joins the meeting once it is (visible()).
     */
    public static ActivityController<TorberiaMeetingActivity> open(String studentName) throws Exception {
        ParseUser student = Backend.signUpNewUser();
        student.put("displayName", studentName);
        student.save();
        long now = System.currentTimeMillis();
        HandShakeEventCellObject event = new HandShakeEventCellObject("lesson-conversation-1", "", RuntimeEnvironment.getApplication());
        event.setName("lesson-conversation-1");
        event.setUsername("teacher");
        event.setAppType(1);
        event.setPublishAt(new Date(now - 86400000L));
        event.setStartAt(new Date(now - 60000L));
        event.setEndAt(new Date(now + 44 * 60000L));
        event.setZoomLessonNumber(8123456789L);
        event.setOnline(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonActivity.class);
        intent.putExtra("targetEvent", event.getSerializableObject());
        lesson = Robolectric.buildActivity(LessonActivity.class, intent).setup();
        Intent[] started = new Intent[1];
        assertTrue(Backend.waitFor(() -> (started[0] = shadowOf(lesson.get()).getNextStartedActivity()) != null, 10));
        return Robolectric.buildActivity(TorberiaMeetingActivity.class, started[0]).create().start().resume();
    }
}
