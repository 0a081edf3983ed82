package net.torberia.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.parse.ParseCloud;
import com.parse.ParseUser;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.torberia.R;
import net.torberia.common.BaseListFragment;
import net.torberia.common.TorberiaUtils;
import net.torberia.handshake.HandShakeActivityTest;
import net.torberia.handshake.HandShakeDetailActivity;
import net.torberia.handshake.HandShakeMessageActivity;
import net.torberia.handshake.HandShakeUserCellObject;
import net.torberia.home.HomeActivity;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * The lessons top of a student (as HomeActivity opens it): its tiles, which reload when pulled down, open the calendar of
 * upcoming lessons, the search by category and the search by teacher, whose lists reload when pulled
 * down; a reserved lesson's row shows its host's picture, which opens the host's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class EventTopActivityTest {

    static EventTopActivity openTop() throws Exception {
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        EventTopActivity top = Robolectric.buildActivity(EventTopActivity.class).setup().visible().get();
        assertTrue(Backend.waitFor(() -> top.getCurrentFragment() instanceof EventTopFragment
                && ((EventTopFragment) top.getCurrentFragment()).tiles != null, 30));
        return top;
    }

    /** Taps the tile of key on the top page and returns the page it opens. */
    static <T> T openTile(EventTopActivity top, String key, Class<T> type) {
        EventTopFragment tiles = (EventTopFragment) top.pagerAdapter.getFragmentAt(top.viewPager, 0);
        int i = 0;
        while (!key.equals(tiles.tiles.get(i).label)) {
            i++;
        }
        tiles.shouldHandleTileClick(i, tiles.tiles.get(i));
        assertEquals(key, top.pagerCells.get(top.viewPager.getCurrentItem()).name);
        return type.cast(top.getCurrentFragment());
    }

    static List<String> names(EventListFragment list) {
        return list.events.stream().map(HandShakeEventCellObject::getName).collect(Collectors.toList());
    }

    @Test
    public void calendarListsTheLessonsOfThePickedDay() throws Exception {
        Backend.logIn();
        EventListFragment list = openTile(openTop(), "other#upcoming", EventListFragment.class);
        assertTrue(Backend.waitFor(() -> list.startDates != null && list.startDates.contains("20300110"), 30));
        assertTrue(list.events.isEmpty());

        ReflectionHelpers.callInstanceMethod(list.calendarView, "onDateClicked",
                ClassParameter.from(CalendarDay.class, CalendarDay.from(2030, 0, 10)), ClassParameter.from(boolean.class, true));
        assertTrue(Backend.waitFor(() -> names(list).contains("lesson-conversation-1"), 30));
        assertTrue(!names(list).contains("lesson-toeic-1"));
        Backend.logOut();
    }

    @Test
    public void timeOfDayFilterListsTheLessonsStartingThen() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Backend.logIn();
        EventCategoryListFragment categories = openTile(openTop(), "other#searchcategory", EventCategoryListFragment.class);
        assertTrue(Backend.waitFor(() -> categories.cellObjects != null && !categories.cellObjects.isEmpty(), 30));
        int toeic = 0;
        while (!"toeic".equals(categories.cellObjects.get(toeic).keyName)) {
            toeic++;
        }
        categories.onListItemClick(null, null, toeic, 0);
        EventListFragment list = Robolectric.buildActivity(EventListContainerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get().listFragment;
        assertTrue(Backend.waitFor(() -> list.events != null && names(list).contains("lesson-toeic-1"), 30));
        // The seed lessons start at 10:00 or 11:00 UTC: daytime, none in the early morning.
        list.calendarHeaderView.findViewById(R.id.filterTimeRangeDaytimeRadioButton).performClick();
        list.gridView.layout(0, 0, 1080, 2000);
        assertTrue(Backend.waitFor(() -> names(list).contains("lesson-toeic-1"), 30));
        list.calendarHeaderView.findViewById(R.id.filterTimeRangeEarlyMorningRadioButton).performClick();
        list.gridView.layout(0, 0, 1080, 2000);
        assertTrue(Backend.waitFor(() -> list.events.isEmpty(), 30));
        Backend.logOut();
        TimeZone.setDefault(zone);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void searchesByCategoryAndByTeacher() throws Exception {
        // A learner of our own with a picture, whom the staff make a teacher once the teacher page is open.
        ParseUser learner = Backend.signUpNewUser();
        uploadPicture();
        Backend.logIn();
        EventTopActivity top = openTop();
        EventCategoryListFragment categories = openTile(top, "other#searchcategory", EventCategoryListFragment.class);
        assertTrue(Backend.waitFor(() -> categories.cellObjects != null && !categories.cellObjects.isEmpty(), 30));
        assertGridFillsPage(top);
        pullToRefresh(categories, () -> categories.cellObjects);
        int toeic = 0;
        while (!"toeic".equals(categories.cellObjects.get(toeic).keyName)) {
            toeic++;
        }
        categories.onListItemClick(null, null, toeic, 0);
        List<String> listed = openedList();
        assertTrue(listed.contains("lesson-toeic-1") && !listed.contains("lesson-conversation-1"));
        // A category whose next view is its teacher list lists only the teachers of that category.
        int coaching = 0;
        while (!"coaching".equals(categories.cellObjects.get(coaching).keyName)) {
            coaching++;
        }
        categories.onListItemClick(null, null, coaching, 0);
        EventTeacherListContainerActivity coaches = Robolectric.buildActivity(EventTeacherListContainerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(Backend.waitFor(() -> coaches.teacherListFragment.teacherList != null, 30));
        assertTrue(coaches.teacherListFragment.teacherList.stream().noneMatch(t -> "teacher".equals(t.userName)));

        tapSeedTeacher(top);
        assertGridFillsPage(top);
        listed = openedList();
        assertTrue(listed.contains("lesson-toeic-1") && listed.contains("lesson-conversation-1"));

        // Pulled down, the teacher page lists the new teacher: picture and name in one short row, which opens the teacher's lessons.
        Backend.asStaff(learner, "{\"teacherType\":2}");
        EventTeacherListFragment teachers = (EventTeacherListFragment) top.getCurrentFragment();
        pullToRefresh(teachers, () -> teachers.teacherList);
        View row = HandShakeActivityTest.row(teachers.gridView, learner.getUsername());
        ImageView picture = row.findViewById(R.id.profileImageView);
        assertTrue(Backend.waitFor(() -> picture.getDrawable() instanceof RoundedBitmapDrawable, 30));
        Rect seen = new Rect();
        assertTrue(picture.getGlobalVisibleRect(seen) && seen.width() == TorberiaUtils.dpToPx(top, 48) && seen.height() == seen.width());
        assertTrue(row.findViewById(R.id.displayNameTextView).getGlobalVisibleRect(seen) && seen.height() > 0);
        Taps.tap(row);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(learner.getUsername(), ((HandShakeUserCellObject) opened.getSerializableExtra("targetTeacher")).userName);
        EventListFragment lessons = Robolectric.buildActivity(EventListContainerActivity.class, opened).setup().visible().get().listFragment;
        assertTrue(Backend.waitFor(() -> lessons.events != null, 30));
        pullToRefresh(lessons, () -> lessons.events);
        Backend.logOut();
    }

    @Test
    public void scheduleRequestToATeacherOpensTheChatWithItsBot() throws Exception {
        Backend.signUpNewUser();
        tapSeedTeacher(openTop());
        EventListContainerActivity container = Robolectric.buildActivity(EventListContainerActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        View button = container.findViewById(R.id.arrangeScheduleButton);
        assertTrue(Backend.waitFor(() -> button.getVisibility() == View.VISIBLE, 30));
        button.performClick();
        Intent[] next = new Intent[1];
        assertTrue(Backend.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 30));
        HandShakeMessageActivity chat = Robolectric.buildActivity(HandShakeMessageActivity.class, next[0]).setup().get();
        assertTrue(Backend.waitFor(() -> chat.conversations.stream().anyMatch(c -> "スケジュール調整依頼です。".equals(c.text) && c.isMine), 30));
        // The request is the bot's message, so the bot button is enabled.
        assertTrue(Backend.waitFor(() -> chat.findViewById(R.id.botButton).isEnabled(), 30));
        Backend.logOut();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void reservedLessonsHostPictureOpensTheHostsProfile() throws Exception {
        // A new teacher of our own, with a picture uploaded as the app uploads it, publishes a lesson.
        String host = Backend.signUpNewTeacher().getUsername();
        uploadPicture();
        long start = System.currentTimeMillis() + 2 * 24 * 3600_000L;
        Map<String, Object> event = new HashMap<>();
        event.put("name", "lesson-host-" + start);
        event.put("eventTitle", "ホストの写真 " + start);
        event.put("startAt", new Date(start));
        event.put("endAt", new Date(start + 3600_000L));
        event.put("tickets", Arrays.asList(Collections.singletonMap("price", 0)));
        ParseCloud.callFunction("saveEvent", Collections.singletonMap("event", event));
        ParseCloud.callFunction("publishEvent", Collections.singletonMap("eventName", event.get("name")));

        // A new student who reserved it: Home's lessons button, the reserved tab, the lesson's row.
        Backend.signUpNewUser();
        ParseCloud.callFunction("reserveEvent", Collections.singletonMap("eventName", event.get("name")));
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        Taps.tap(home.findViewById(R.id.seeLessonButton));
        EventTopActivity lessons = Robolectric.buildActivity(EventTopActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().visible().get();
        // The student attends it while the tiles show: pulled down, the tiles count it as waiting for a review.
        EventTopFragment tiles = (EventTopFragment) lessons.getCurrentFragment();
        Backend.awaitRequests();
        ParseCloud.callFunction("attendedEvent", Collections.singletonMap("eventName", event.get("name")));
        Taps.pullDown(tiles.tileGridView);
        HandShakeActivityTest.row(tiles.tileGridView, "レビュー待ち:1件");
        HandShakeActivityTest.tapRow(lessons.findViewById(R.id.listTitleGridView), "予約済");
        assertTrue(Backend.waitFor(() -> lessons.getCurrentFragment() instanceof EventListFragment
                && ((EventListFragment) lessons.getCurrentFragment()).events != null, 30));
        View row = HandShakeActivityTest.row(((EventListFragment) lessons.getCurrentFragment()).gridView, (String) event.get("eventTitle"));
        // Under the list no product button shows: only the word list shows and binds them.
        assertFalse(Taps.showsAProductButton(lessons.getCurrentFragment().getView()));

        // The row shows the host's picture, loaded, at its small size; a tap on it opens the host's profile, not the row's question.
        ImageView picture = row.findViewById(R.id.profileImageView);
        assertTrue(Backend.waitFor(() -> picture.getDrawable() instanceof RoundedBitmapDrawable, 30));
        Taps.tap(picture);
        Rect seen = new Rect();
        assertTrue(picture.getGlobalVisibleRect(seen));
        int size = TorberiaUtils.dpToPx(lessons, 48);
        assertEquals(Arrays.asList(size, size), Arrays.asList(seen.width(), seen.height()));
        assertEquals(null, ShadowAlertDialog.getLatestDialog());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HandShakeDetailActivity.class.getName(), opened.getComponent().getClassName());
        HandShakeDetailActivity profile = Robolectric.buildActivity(HandShakeDetailActivity.class, opened).setup().visible().get();
        assertTrue(Backend.waitFor(() -> profile.targetUser != null && host.equals(profile.targetUser.userName)
                && profile.chatWithTeacherButton.isShown(), 30));
        // A tap beside the picture is the row's: the reserved lesson's question.
        Taps.tap(row.findViewById(R.id.titleTextView));
        Taps.frames(row);
        assertEquals("事前にレッスン画面を確認しますか？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Backend.logOut();
    }

    /** Uploads a 120x120 picture as the signed-in user's profile picture, through the app's own upload. */
    static void uploadPicture() throws Exception {
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        File image = File.createTempFile("host", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(image);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new FileInputStream(image));
        boolean[] uploaded = new boolean[1];
        TorberiaUtils.setProfileImage(RuntimeEnvironment.getApplication(), uri, () -> uploaded[0] = true);
        assertTrue(Backend.waitFor(() -> uploaded[0], 30));
    }

    /** A finger pulls page's grid down from its top: the page loads its list anew (a new list once the answer came). */
    static void pullToRefresh(BaseListFragment page, Supplier<List<?>> list) throws InterruptedException {
        Backend.awaitRequests();
        List<?> shown = list.get();
        Taps.pullDown(page.gridView);
        assertTrue(Backend.waitFor(() -> list.get() != shown && !page.swipeRefreshLayout.isRefreshing(), 30));
    }

    /** Opens the search by teacher and taps the seed teacher, which starts that teacher's lesson list. */
    static void tapSeedTeacher(EventTopActivity top) throws Exception {
        EventTeacherListFragment teachers = openTile(top, "other#searchteacher", EventTeacherListFragment.class);
        assertTrue(Backend.waitFor(() -> teachers.teacherList != null && !teachers.teacherList.isEmpty(), 30));
        int teacher = 0;
        while (!"teacher".equals(teachers.teacherList.get(teacher).userName)) {
            teacher++;
        }
        teachers.onListItemClick(null, null, teacher, 0);
    }

    /** The shown page's grid fills the page below the tabs, down to (about) its bottom, on the screen. */
    static void assertGridFillsPage(EventTopActivity top) {
        Taps.frames(top.viewPager);
        Rect grid = new Rect(), page = new Rect();
        assertTrue(top.getCurrentFragment().getView().findViewById(R.id.listGridView).getGlobalVisibleRect(grid) && top.viewPager.getGlobalVisibleRect(page));
        assertTrue(grid + " in " + page, grid.top == page.top && grid.bottom >= page.bottom - TorberiaUtils.dpToPx(top, 2));
    }

    /** The lessons listed by the container activity that was just started. */
    static List<String> openedList() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        EventListContainerActivity container = Robolectric.buildActivity(EventListContainerActivity.class, intent).setup().get();
        assertTrue(Backend.waitFor(() -> container.listFragment.events != null && !container.listFragment.events.isEmpty(), 30));
        return names(container.listFragment);
    }
}
