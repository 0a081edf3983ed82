/*
 * Drives the teacher settings screen with Robolectric against the backend: each test signs up a
 * new teacher, opens the account settings from Home, taps the teacher-setting button there and
 * builds TeacherSettingActivity from the intent that tap started. The first test saves a bio, adds
 * the toeic lesson category and sets a correction limit, polling the teacher's fetched
 * additionalTeacherProfile until each value appears. The second ends the teacher's session before
 * the category save, so the refused save and its message are checked. profile() and
 * lessonCategories() read the server's copy, while tapRow, chooseLimit and button wrap the taps.
 */
package net.torberia.handshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.common.TorberiaApplication;
import net.torberia.event.SelectEventCategoryListActivity;
import net.torberia.setting.AccountSettingActivity;
import net.torberia.setting.AccountSettingActivityTest;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

/**
 * The teacher settings, opened by taps from Home's settings through the account settings on a phone's screen: the
 * bio (typed after a tap on its field), the categories the teacher holds lessons in and the daily limit of writing
 * corrections (chosen in its panel, saved; changed again and cancelled) are saved on the teacher's profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class TeacherSettingActivityTest {

    /**
     * Fetches the current user again so the map shows what the server stored rather than the
     * locally held user; any failure of the fetch returns null instead of throwing.
     */
    static Map<String, Object> profile() {
        try {
            return ParseUser.getCurrentUser().fetch().getMap("additionalTeacherProfile");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A missing profile and a missing lessonCategories key both give an empty list, so a
     * contains("toeic") poll is simply false until the save has landed.
     */
    static List<?> lessonCategories() {
        Map<String, Object> profile = profile();
        return profile == null || profile.get("lessonCategories") == null ? Collections.emptyList() : (List<?>) profile.get("lessonCategories");
    }

    @Test
    public void savesTheBioTheLessonCategoriesAndTheCorrectionLimit() throws Exception {
        Backend.signUpNewTeacher();
        AccountSettingActivity account = AccountSettingActivityTest.openFromHome();
        // The account settings row at position 23 is the one expected to hold the teacher-setting
        // button.
        Taps.tap(AccountSettingActivityTest.shownRow(account, 23).findViewById(R.id.teacherSettingButton));
        TeacherSettingActivity settings = Robolectric.buildActivity(TeacherSettingActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().visible().get();
        ListView rows = settings.getListView();
        // Row 1 opens the bio panel, inputView.
        tapRow(rows, 1);
        // Tapping the field covers the buttons until a tap beside it ends editing.
        EditText field = settings.inputView.findViewById(R.id.inputEditText);
        Taps.tap(field);
        // While the field is being edited the save button is disabled; the tap on
        // inputBackgroundView ends editing and enables it again, which is why the text is set only
        // after that tap.
        assertFalse(settings.inputView.findViewById(R.id.saveButton).isEnabled());
        Taps.tap(settings.inputView.findViewById(R.id.inputBackgroundView));
        String bio = "Bio " + System.currentTimeMillis();
        field.setText(bio);
        Taps.tap(settings.inputView.findViewById(R.id.saveButton));
        assertTrue(Backend.waitFor(() -> bio.equals(profile().get("bio")), 30));

        tapRow(rows, 3);
        // The category picker is started through the application context, not the settings
        // activity, so its intent is read from the application's shadow.
        SelectEventCategoryListActivity categories = Robolectric.buildActivity(SelectEventCategoryListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(Backend.waitFor(() -> categories.categoryCells != null, 30));
        // Linear search for toeic's index; the loaded cells must contain toeic, or get fails past
        // the end of the list.
        int toeic = 0;
        while (!"toeic".equals(categories.categoryCells.get(toeic).categoryName)) {
            toeic++;
        }
        // A new teacher starts with toeic unselected, so the click below turns it on rather than
        // off.
        assertFalse(categories.categoryCells.get(toeic).isSelected());
        categories.gridView.fireOnItemClick(toeic, null);
        // Leaving through the back button is what saves the choice; the poll then waits for the
        // server's lessonCategories.
        categories.clickBackButton(null);
        assertTrue(Backend.waitFor(() -> lessonCategories().contains("toeic"), 30));

        // The correction limit: five a day chosen and saved; the panel opened again shows it, and a change cancelled
        // leaves it.
        tapRow(rows, 13);
        chooseLimit(settings, "5");
        Taps.tap(button(settings.correctionLimitView, "save"));
        // The limit chosen as the text "5" is stored as a number, so it is compared with
        // Integer.valueOf(5).
        assertTrue(Backend.waitFor(() -> Integer.valueOf(5).equals(profile().get("correctionLimit")), 30));
        Taps.frames(rows);
        // A save closes the panel, leaving containerView with no children once frames have run.
        assertEquals(0, settings.containerView.getChildCount());
        tapRow(rows, 13);
        Spinner limit = settings.correctionLimitView.findViewById(R.id.correctionLimitSpinner);
        // Reopening the panel preselects the stored limit.
        assertEquals("5", limit.getSelectedItem());
        chooseLimit(settings, "8");
        Taps.tap(button(settings.correctionLimitView, "cancel"));
        Taps.frames(rows);
        assertEquals(0, settings.containerView.getChildCount());
        // Cancel drops the choice of 8; the stored value stays 5.
        assertEquals(5, profile().get("correctionLimit"));
        Backend.logOut();
    }

    /**
     * A save of the chosen categories that the server refuses (the session ended meanwhile) is told, and the screen
     * stays with the choice; the languages the lesson screen offers are not changed.
     */
    @Test
    public void aFailedSaveOfTheLessonCategoriesIsToldAndTheScreenStays() throws Exception {
        ParseUser teacher = Backend.signUpNewTeacher();
        AccountSettingActivity account = AccountSettingActivityTest.openFromHome();
        Taps.tap(AccountSettingActivityTest.shownRow(account, 23).findViewById(R.id.teacherSettingButton));
        TeacherSettingActivity settings = Robolectric.buildActivity(TeacherSettingActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().visible().get();
        tapRow(settings.getListView(), 3);
        SelectEventCategoryListActivity categories = Robolectric.buildActivity(SelectEventCategoryListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
        // Waits for laid-out cells as well as data, because findViewsWithText searches only views
        // that exist.
        assertTrue(Backend.waitFor(() -> categories.categoryCells != null && categories.gridView.getChildCount() > 0, 30));
        ArrayList<View> toeic = new ArrayList<>();
        // Scrolls half a grid height per pass, at most 10 passes, until a cell showing the TOEIC
        // label is rendered; if none appears, toeic.get(0) fails.
        for (int swipe = 0; swipe < 10 && toeic.isEmpty(); swipe++) {
            Taps.swipe(categories.gridView, 0, -categories.gridView.getHeight() / 2f);
            categories.gridView.findViewsWithText(toeic, "TOEIC対策", View.FIND_VIEWS_WITH_TEXT);
        }
        Taps.tap(toeic.get(0));
        Taps.frames(categories.gridView);
        assertTrue(categories.categoryCells.stream().anyMatch(c -> "toeic".equals(c.categoryName) && c.isSelected()));

        // Ends the teacher's session on the server, expecting status 200, so the save done on back
        // is refused.
        assertEquals(200, Backend.endSession(teacher));
        Taps.tap(categories.findViewById(R.id.backButton));
        assertTrue(Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 30));
        assertEquals("保存に失敗しました。時間をおいて、再度試してください。", ShadowToast.getTextOfLatestToast());
        // The picker stays open with toeic still selected, and the application's languageCodes
        // remains null.
        assertFalse(categories.isFinishing());
        assertTrue(categories.categoryCells.stream().anyMatch(c -> "toeic".equals(c.categoryName) && c.isSelected()));
        assertNull(((TorberiaApplication) RuntimeEnvironment.getApplication()).languageCodes);
        Backend.logOut();
    }

    /**
     * Frames run after the tap so the list has time to turn it into a click.
     */
    private static void tapRow(ListView rows, int position) {
        Taps.tap(Taps.shownRow(rows, position));
        Taps.frames(rows);
    }

    /** Opens the limit panel's spinner and taps the limit in its drop-down list. */
    private static void chooseLimit(TeacherSettingActivity settings, String limit) {
        Spinner spinner = settings.correctionLimitView.findViewById(R.id.correctionLimitSpinner);
        Taps.tap(spinner);
        ListView choices = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        Taps.frames(choices);
        // Drop-down positions match the limit values, so "5" is position 5; subtracting
        // getFirstVisiblePosition gives its index among the shown children, for example child 3
        // when position 2 is first visible.
        int position = Integer.parseInt(limit);
        Taps.tap(choices.getChildAt(position - choices.getFirstVisiblePosition()));
        Taps.frames(spinner);
        assertEquals(limit, spinner.getSelectedItem());
    }

    /**
     * findViewsWithText matches any view whose text contains the search text, ignoring case; the
     * first match is returned, and none found throws.
     */
    private static View button(View panel, String text) {
        ArrayList<View> found = new ArrayList<>();
        panel.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
