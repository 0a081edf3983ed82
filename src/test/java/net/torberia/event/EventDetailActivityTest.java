/*
 * Exercises the lesson detail screen against the Parse backend of the test support. Students open
 * lessons from the upcoming-lessons calendar and reserve them or try to buy them; teachers cancel
 * a reservation, or create, fill in and publish a lesson. The helpers tap real views only once
 * they are shown on screen, then poll the server or the UI with Backend.waitFor until the expected
 * state appears. Each test signs its users up or in itself and signs out at its end. Server state
 * is read through cloud functions and queries rather than through the screens' fields.
 */
package net.torberia.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TimePicker;
import android.view.ContextMenu;
import android.widget.AdapterView;

import com.parse.ParseCloud;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.Map;

import net.torberia.R;
import net.torberia.handshake.HandShakeMessageActivity;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * A new student reserves a free lesson by tapping its detail's main button (opened from the calendar
 * list; saved on the server) and is sent to the store for a paid one, and the teacher cancels the
 * reservation from the lesson's participants on the lessons top; a teacher publishes a new lesson.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class EventDetailActivityTest {

    private static final String LESSON = "lesson-free-1";

    /**
     * Returns true only when the getHandShakeEvent cloud function answers with a reserved value of
     * true for the current user; any error or other answer counts as not reserved, so the method
     * can be used inside waitFor polls.
     */
    static boolean reserved(String lesson) {
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("eventName", lesson);
            return Boolean.TRUE.equals(((Map<?, ?>) ParseCloud.callFunction("getHandShakeEvent", params)).get("reserved"));
        } catch (Exception e) {
            return false;
        }
    }

    /** The detail of the lesson name on the day picked in the calendar of upcoming lessons, as tapped there. */
    private static EventDetailActivity openFromCalendar(EventTopActivity top, int year, int month, int day, String name) throws Exception {
        EventListFragment list = EventTopActivityTest.openTile(top, "other#upcoming", EventListFragment.class);
        // Builds the yyyyMMdd key the list keeps for days with lessons. The month argument is
        // zero-based, so 2030, 3, 5 becomes 20300405.
        String key = String.format("%04d%02d%02d", year, month + 1, day);
        assertTrue(Backend.waitFor(() -> list.startDates != null && list.startDates.contains(key), 30));
        // Calls the calendar's private date handler by reflection, as a tap on that day would,
        // with the selected flag true; the next wait expects that day's lesson names.
        ReflectionHelpers.callInstanceMethod(list.calendarView, "onDateClicked",
                ClassParameter.from(CalendarDay.class, CalendarDay.from(year, month, day)), ClassParameter.from(boolean.class, true));
        assertTrue(Backend.waitFor(() -> EventTopActivityTest.names(list).contains(name), 30));
        // The name's position in names is used as the index into list.events, so the two must be
        // in the same order.
        list.openEventDetail(list.events.get(EventTopActivityTest.names(list).indexOf(name)));
        // The top activity starts the detail, so its recorded intent is taken from top's shadow
        // and built into a fresh activity.
        return Robolectric.buildActivity(EventDetailActivity.class, shadowOf(top).getNextStartedActivity()).setup().get();
    }

    /** Taps a view as a user does: shown, and wholly on the window once scrolled to. */
    static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isShown());
        // Scrolls the enclosing parents immediately to bring the whole view into the window, then
        // idles again so the scroll is applied before the check.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        Rect seen = new Rect();
        // The visible part must be as tall as the view itself, so a zero-height view or one cut
        // off at the window's edge fails.
        assertTrue("on screen", view.getHeight() > 0 && view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight());
        view.performClick();
    }

    /** The next activity of type started, past those started before it. */
    static Intent nextStarted(Class<?> type) throws Exception {
        Intent[] next = new Intent[1];
        // Each poll consumes one started intent from the application's queue, so intents of other
        // types are dropped until one of the wanted type arrives.
        assertTrue(Backend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && type.getName().equals(next[0].getComponent().getClassName()), 30));
        return next[0];
    }

    /** Taps the detail's main button once it reads label, then the first ticket and the proceed button. */
    private static void tapApplyAndTicket(EventDetailActivity detail, String label) throws Exception {
        Button apply = detail.findViewById(R.id.applyButton);
        // The label and the enabled state change as the detail loads, so they are polled rather
        // than read once; a different label times out the test.
        assertTrue(Backend.waitFor(() -> label.equals(apply.getText().toString()) && apply.isEnabled(), 30));
        tap(apply);
        // The ticket picker appears only after the tap, so the fragment, its list and the list's
        // adapter are each checked for null before use.
        assertTrue(Backend.waitFor(() -> detail.selectProductFragment != null && detail.selectProductFragment.productListView != null
                && detail.selectProductFragment.productListView.getAdapter() != null, 30));
        ListView products = detail.selectProductFragment.productListView;
        assertTrue(Backend.waitFor(() -> products.getChildCount() > 0, 10));
        // The row is first tapped as a view, which asserts it is on screen, and then clicked
        // through the list so the item listener receives position 0.
        tap(products.getChildAt(0));
        products.performItemClick(products.getChildAt(0), 0, 0);
        tap(detail.selectProductFragment.rootView.findViewById(R.id.proceedToPurchaseProductButton));
    }

    @Test
    public void studentReservesAndTeacherCancels() throws Exception {
        // The username is kept to find this student later in the teacher's participant list and in
        // the server's reserved users.
        String student = Backend.signUpNewUser().getUsername();
        EventTopActivity top = EventTopActivityTest.openTop();
        EventDetailActivity detail = openFromCalendar(top, 2030, 3, 5, LESSON);
        tapApplyAndTicket(detail, "予約する");
        Button apply = detail.findViewById(R.id.applyButton);
        // Both the button label and the server must show the reservation, so a change to only one
        // of them does not pass.
        assertTrue(Backend.waitFor(() -> "予約済み".equals(apply.getText().toString()) && reserved(LESSON), 30));
        assertTrue(!apply.isEnabled());

        // A paid lesson goes to the store, which answers unpaid: no reservation.
        EventDetailActivity paid = openFromCalendar(EventTopActivityTest.openTop(), 2030, 0, 10, "lesson-conversation-1");
        tapApplyAndTicket(paid, "予約する");
        assertTrue(Backend.waitFor(() -> paid.purchaseProductFragment != null && paid.purchaseProductFragment.rootView != null, 10));
        tap(paid.purchaseProductFragment.rootView.findViewById(R.id.checkAgreeUseTermButton));
        tap(paid.purchaseProductFragment.rootView.findViewById(R.id.purchaseButton));
        // This toast marks the end of the purchase attempt before the server is checked for a
        // reservation.
        assertTrue(Backend.waitFor(() -> ShadowToast.showedToast("購入をキャンセルしました。まだ、決済は行われておりません。"), 10));
        assertTrue(!reserved("lesson-conversation-1"));
        // The seed teacher has no profile to show, so the schedule button's panel stays hidden.
        assertTrue(!paid.findViewById(R.id.acceptScheduleButton).isShown());
        assertEquals("予約する", ((Button) paid.findViewById(R.id.applyButton)).getText().toString());

        Backend.logOut();
        // Signs in as the seed teacher with the shared test password; the owned list below must
        // contain LESSON.
        ParseUser.logIn("teacher", Backend.PASSWORD);
        EventTopActivity teacherTop = EventTopActivityTest.openTop();
        EventListFragment owned = EventTopActivityTest.openTile(teacherTop, "other#owned", EventListFragment.class);
        assertTrue(Backend.waitFor(() -> EventListFragment.getListArrayAdapter(owned) != null && EventTopActivityTest.names(owned).contains(LESSON), 30));
        // Builds the lesson's row straight from the adapter, with no recycled view, and clicks its
        // participants button; the next wait expects the student in teacherTop.userList.
        EventListFragment.getListArrayAdapter(owned).getView(EventTopActivityTest.names(owned).indexOf(LESSON), null, owned.gridView)
                .findViewById(R.id.participantsImageButton).performClick();
        assertTrue(Backend.waitFor(() -> teacherTop.userList.stream().anyMatch(u -> student.equals(u.userName)), 30));
        // Linear search for the student's row; the wait above ensures that a match exists.
        int row = 0;
        while (!student.equals(teacherTop.userList.get(row).userName)) {
            row++;
        }
        // Only the position field matters to the handler here; the target view is null and the id
        // is 0.
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, row, 0);
        // The item carries the cancel id and returns info from getMenuInfo, so
        // onContextItemSelected sees both the action and the student's row.
        teacherTop.onContextItemSelected(new RoboMenuItem(R.id.eventSelectUserListMenuCancelReserve) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls getReservedUsers until no entry's username is the student's; an error counts as
        // not yet cancelled.
        Map<String, Object> params = new HashMap<>();
        params.put("eventName", LESSON);
        assertTrue(Backend.waitFor(() -> {
            try {
                return ((List<Map<String, Object>>) ParseCloud.callFunction("getReservedUsers", params)).stream()
                        .noneMatch(u -> student.equals(u.get("username")));
            } catch (Exception e) {
                return false;
            }
        }, 30));
        // The cancel's answer reloads the owned list; that answer arrives before signing out, not in the next test.
        assertTrue(Backend.waitFor(() -> ShadowToast.showedToast("キャンセルしました。") && !owned.refreshingList, 30));
        Backend.logOut();
    }

    /** A new teacher's new lesson, from the create button of the owned lessons' list once it has loaded. */
    private static EventDetailActivity newLessonAsTeacher() throws Exception {
        // Each call signs up a fresh teacher, so each new lesson has an owner with no earlier
        // lessons.
        Backend.signUpNewTeacher();
        EventTopActivity top = EventTopActivityTest.openTop();
        EventListFragment owned = EventTopActivityTest.openTile(top, "other#owned", EventListFragment.class);
        assertTrue(Backend.waitFor(() -> EventListFragment.getListArrayAdapter(owned) != null, 30));
        tap(top.findViewById(R.id.createEventButton));
        // The new detail is set up at once; both tests take the template picker's request as the
        // first intent it starts for a result.
        return Robolectric.buildActivity(EventDetailActivity.class, shadowOf(top).getNextStartedActivity()).setup().get();
    }

    @Test
    public void teacherCreatesALessonFromATemplateWithAnImage() throws Exception {
        EventDetailActivity detail = newLessonAsTeacher();
        // The generated name is the key for every saved lookup below.
        String name = detail.targetEvent.getName();

        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        SelectEventCategoryListActivity templates = Robolectric.buildActivity(SelectEventCategoryListActivity.class, pick).setup().get();
        assertTrue(Backend.waitFor(() -> templates.categoryCells != null, 30));
        int conversation = 0;
        while (!"conversation".equals(templates.categoryCells.get(conversation).categoryName)) {
            conversation++;
        }
        templates.gridView.fireOnItemClick(conversation, null);
        assertTrue(templates.isFinishing());
        // Hands the picker's result intent back to the detail as the answer to its pick request.
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(templates).getResultIntent());
        assertTrue(Backend.waitFor(() -> "英会話レッスン".equals(saved(name, "title")), 30));

        File image = File.createTempFile("lesson", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A blank 40 by 20 bitmap saved as PNG gives the screen a real image to read.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(image);
        // Reading the file URI through the shadow content resolver now returns this image's
        // stream.
        shadowOf(detail.getContentResolver()).registerInputStream(uri, new FileInputStream(image));
        detail.onActivityResult(997, Activity.RESULT_OK, new Intent().setData(uri));
        // Each save holds the screen's save lock until its answer is handled.
        assertTrue(Backend.waitFor(() -> String.valueOf(saved(name, "imageUrl")).startsWith("https://cache.eventapp.example/event/images/")
                && ((Semaphore) ReflectionHelpers.getField(detail, "saveEventSemaphore")).availablePermits() == 1, 30));
        // The part of the image address after the host is the key that must also exist as a file
        // under the detail's files directory.
        String key = String.valueOf(saved(name, "imageUrl")).substring("https://cache.eventapp.example/".length());
        assertTrue(new File(detail.getFilesDir(), "s3/eventapp-staticfiles/" + key).isFile());

        // One date, then publish: the lesson is saved with its date and gets its online meeting.
        tap(editButton(detail, R.id.datesContainerView));
        // This is the same reflective date click as in openFromCalendar; the student's lookup
        // below uses the same 2031, 5, 2.
        ReflectionHelpers.callInstanceMethod(detail.findViewById(R.id.calendarView), "onDateClicked",
                ClassParameter.from(CalendarDay.class, CalendarDay.from(2031, 5, 2)), ClassParameter.from(boolean.class, true));
        ((TimePicker) detail.findViewById(R.id.startTimePicker)).setHour(10);
        ((TimePicker) detail.findViewById(R.id.endTimePicker)).setHour(11);
        ArrayList<View> save = new ArrayList<>();
        // Finds the dates save button by its text anywhere in the window's view tree and taps the
        // first match.
        detail.getWindow().getDecorView().findViewsWithText(save, "edit dates save", View.FIND_VIEWS_WITH_TEXT);
        tap(save.get(0));
        // Waits for startAt on the server and for the save lock to be free again before the
        // publish tap.
        assertTrue(Backend.waitFor(() -> saved(name, "startAt") != null && ((Semaphore) ReflectionHelpers.getField(detail, "saveEventSemaphore")).availablePermits() == 1, 30));
        Button apply = detail.findViewById(R.id.applyButton);
        assertEquals("公開する", apply.getText().toString());
        tap(apply);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Publishing is confirmed only when both a publishAt date and a positive zoomLessonNumber
        // are saved.
        assertTrue(Backend.waitFor(() -> saved(name, "publishAt") != null && ((Number) saved(name, "zoomLessonNumber")).longValue() > 0, 30));
        // getHours reads the stored start in the default time zone, which should give back the
        // hour 10 set on the start picker.
        assertEquals(10, ((Date) saved(name, "startAt")).getHours());
        // Read before the next sign-up replaces the current user.
        String teacher = ParseUser.getCurrentUser().getUsername();

        // A new student asks the teacher, who has a profile, to arrange the schedule from the lesson's detail.
        String student = Backend.signUpNewUser().getUsername();
        EventDetailActivity lesson = openFromCalendar(EventTopActivityTest.openTop(), 2031, 5, 2, name);
        Button arrange = lesson.findViewById(R.id.acceptScheduleButton);
        assertTrue(Backend.waitFor(() -> arrange.isShown() && "日程調整する".equals(arrange.getText().toString()), 30));
        tap(arrange);
        // Other started intents are skipped until the chat screen's intent appears.
        HandShakeMessageActivity chat = Robolectric.buildActivity(HandShakeMessageActivity.class, nextStarted(HandShakeMessageActivity.class)).setup().get();
        assertTrue(Backend.waitFor(() -> chat.conversations.stream().anyMatch(c -> c.isMine && c.text.startsWith("英会話レッスン ")
                && c.text.contains("でのスケジュール調整依頼です") && c.text.endsWith(name)), 30));
        // Exactly one such message from student to teacher must exist, so a duplicate send fails
        // the test.
        assertTrue(Backend.waitFor(() -> {
            try {
                return ParseQuery.getQuery("HandShakeMessage").whereEqualTo("senderUserName", student).whereEqualTo("receiverUserName", teacher)
                        .whereContains("messageText", "でのスケジュール調整依頼です").count() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 30));
        Backend.logOut();
    }

    @Test
    public void teacherSavesATimeSlotTemplate() throws Exception {
        EventDetailActivity detail = newLessonAsTeacher();
        String name = detail.targetEvent.getName();
        Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
        SelectEventCategoryListActivity templates = Robolectric.buildActivity(SelectEventCategoryListActivity.class, pick).setup().get();
        assertTrue(Backend.waitFor(() -> templates.categoryCells != null, 30));
        // The first template must be the placeholder; picking it should set placeHolder to true on
        // the saved lesson.
        assertEquals("placeholder", templates.categoryCells.get(0).categoryName);
        templates.gridView.fireOnItemClick(0, null);
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, shadowOf(templates).getResultIntent());
        assertTrue(Backend.waitFor(() -> Boolean.TRUE.equals(saved(name, "placeHolder")), 30));
        Backend.logOut();
    }

    /** The edit button that editing mode adds to the section container id. */
    private static View editButton(EventDetailActivity detail, int id) {
        ViewGroup section = detail.findViewById(id);
        // Editing mode adds the edit button as the section's last child, so the last child is
        // taken.
        return section.getChildAt(section.getChildCount() - 1);
    }

    /** A field of the lesson as saved on the server. */
    static Object saved(String name, String field) {
        try {
            // getFirst throws when no lesson has this name, and that becomes null, so callers can
            // poll until a save reaches the server.
            return ParseQuery.getQuery("Event").whereEqualTo("name", name).getFirst().get(field);
        } catch (Exception e) {
            return null;
        }
    }
}
