/*
 * Each test logs in, drives the settings screens by building every next activity from the intent
 * the previous one started, then polls the test user's UserPreference row on the server until the
 * saved value shows. openRow finds and taps a settings menu row by its title, and preference does
 * the polling. The @After hook puts the changed fields back and logs out, so the tests do not
 * depend on their run order.
 */
package net.torberia.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Word settings, on a phone's screen: the menu's rows, tapped, open the filter (whose rows a tap checks), the word
 * lists by series (with their sort) and the per-mode settings, whose choices are saved in the user's preferences; the
 * choice test settings opened from a word list's page reset that list's progress on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WordBookSettingActivityTest {

    /**
     * Runs after each test, passed or failed, and writes every field any test here changes. Sort
     * order 1, an empty choice test map, and toeic-basic before daily-words are the values the
     * tests start from and assert away from.
     */
    @After
    public void restoreAndLogOut() throws Exception {
        // The tests change the shared preference row; the defaults are put back.
        ParseObject preference = ParseQuery.getQuery("UserPreference").whereEqualTo("username", Backend.USERNAME).getFirst();
        preference.put("wordSortOrder", 1);
        preference.put("wordChoiceTest", new HashMap<>());
        preference.put("subscriptionWordLists", List.of("toeic-basic", "daily-words"));
        preference.save();
        Backend.logOut();
    }

    /**
     * Polls the test user's preference row through Backend.waitFor with a limit of 30 until
     * condition holds. A failed query counts as not yet, so a save that lands after a screen
     * closes is waited for rather than raced, and false means the condition never held.
     */
    static boolean preference(Predicate<ParseObject> condition) throws InterruptedException {
        return Backend.waitFor(() -> {
            try {
                return condition.test(ParseQuery.getQuery("UserPreference").whereEqualTo("username", Backend.USERNAME).getFirst());
            } catch (Exception e) {
                return false;
            }
        }, 30);
    }

    /**
     * Scans the menu's cells from index 0 until a cell's title matches, so an absent title runs
     * past the end and get throws instead of the test tapping a wrong row.
     */
    static Intent openRow(WordBookSettingActivity menu, String title, Class<?> screen) {
        int row = 0;
        while (!menu.cells.get(row).getTitle().equals(title)) {
            row++;
        }
        // getChildAt counts only the visible children, so the first visible position is
        // subtracted: for example, cell 3 with first visible position 1 is child 2.
        Taps.tap(menu.getListView().getChildAt(row - menu.getListView().getFirstVisiblePosition()));
        Taps.frames(menu.getListView());
        Intent intent = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void filterSortOrderIsSaved() throws Exception {
        Backend.logIn();
        WordTopActivity top = WordTopActivityTest.openFromHome();
        Taps.tap(top.findViewById(R.id.settingButton));
        WordBookSettingActivity menu = Robolectric.buildActivity(WordBookSettingActivity.class, shadowOf(top).getNextStartedActivity()).setup().visible().get();
        Intent intent = openRow(menu, "出題順、出題範囲設定", WordLearningFilterActivity.class);
        WordLearningFilterActivity filter = Robolectric.buildActivity(WordLearningFilterActivity.class, intent).setup().visible().get();
        int oldest = 0;
        while (!filter.cellObjects.get(oldest).getTitle().equals("古い順")) {
            oldest++;
        }
        // A tap on the row's middle checks it.
        ListView rows = filter.getListView();
        Taps.tap(rows.getChildAt(oldest - rows.getFirstVisiblePosition()));
        Taps.frames(rows);
        assertTrue(filter.cellObjects.get(oldest).isSelected());
        // The test polls only after the back tap. It expects 古い順 to be stored as wordSortOrder 2,
        // which the @After hook returns to 1.
        Taps.tap(filter.findViewById(R.id.backButton));
        assertTrue(preference(row -> row.getInt("wordSortOrder") == 2));
    }

    @Test
    public void choiceTestSettingsSaveTheLanguageAndResetTheListsProgress() throws Exception {
        Backend.logIn();
        // The Map.of map is copied into a HashMap because Map.of gives an immutable map, and the
        // bank name still has to be added.
        Map<String, Object> answer = new HashMap<>(Map.of("word", "breakfast", "wordBookKeyName", "daily-words", "testType", 0, "correct", true));
        answer.put("wordBankClassName", TorberiaUtils.getWordBankName(null));
        // Records one correct choice answer (testType 0) for breakfast, so that a nonzero progress
        // exists for the reset to clear.
        ParseCloud.callFunction("updateWordBankLearningProgress", answer);
        assertTrue(WordLearningTest.bankCount("breakfast", "passedChoiceCount") > 0);

        WordTopActivity top = WordTopActivityTest.openFromHome();
        GridView tabs = top.findViewById(R.id.listTitleGridView);
        // Position and id 4 pick the fifth tab cell. The wait then requires the shown page to be a
        // WordListFragment whose wordListObject has loaded.
        tabs.performItemClick(tabs.getChildAt(4), 4, 4);
        assertTrue(Backend.waitFor(() -> top.getCurrentListFragment() instanceof WordListFragment
                && ((WordListFragment) top.getCurrentListFragment()).wordListObject != null, 30));
        top.findViewById(R.id.settingButton).performClick();
        WordBookSettingActivity menu = Robolectric.buildActivity(WordBookSettingActivity.class, shadowOf(top).getNextStartedActivity()).setup().visible().get();
        Intent intent = openRow(menu, "単語4択テスト設定", WordChoiceTestSettingActivity.class);
        WordChoiceTestSettingActivity settings = Robolectric.buildActivity(WordChoiceTestSettingActivity.class, intent).setup().visible().get();

        // 日本語 → 英語 (questionLang 1) is picked, then the progress is reset in the same visit: the list
        // lays its rows out again, and the pick stays.
        ((RadioButton) settings.getListView().findViewById(R.id.rightSegment)).performClick();
        ListView rows = settings.getListView();
        // A click on the reset row opens a confirmation dialog. Its positive button starts the
        // reset, and resetDone is polled before the server count is checked.
        rows.performItemClick(rows.getChildAt(settings.resetPosition), settings.resetPosition, settings.resetPosition);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Backend.waitFor(() -> settings.resetDone, 30));
        assertEquals(0, WordLearningTest.bankCount("breakfast", "passedChoiceCount"));
        settings.findViewById(R.id.backButton).performClick();
        assertTrue(preference(row -> row.getMap("wordChoiceTest") != null
                && Integer.valueOf(1).equals(row.getMap("wordChoiceTest").get("questionLang"))));
    }

    @Test
    public void sortedSeriesOrderTheSubscription() throws Exception {
        Backend.logIn();
        // Built without an intent: here the menu is opened directly, not from the word top.
        WordBookSettingActivity menu = Robolectric.buildActivity(WordBookSettingActivity.class).setup().visible().get();
        Intent intent = openRow(menu, "単語帳設定", WordListSeriesSelectActivity.class);
        WordListSeriesSelectActivity select = Robolectric.buildActivity(WordListSeriesSelectActivity.class, intent).setup().get();
        assertTrue(Backend.waitFor(() -> select.seriesList != null && select.seriesList.size() == 2, 30));
        select.clickSortButton(null);
        Intent sortIntent = shadowOf(select).getNextStartedActivity();
        WordListSeriesSortActivity sort = Robolectric.buildActivity(WordListSeriesSortActivity.class, sortIntent).setup().get();
        // Drags the first series onto position 1, swapping the two series. This relies on the wait
        // above for exactly two.
        sort.onStopDrag(0, 1);
        sort.completeButton.performClick();
        // Each screen is built as a separate Robolectric activity, so the sort screen's result is
        // handed to the select screen by hand before it goes back.
        shadowOf(select).receiveResult(sortIntent, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
        select.clickBackButton(null);
        // The swap must save daily-words before toeic-basic, the reverse of the default that the
        // @After hook restores.
        assertTrue(preference(row -> List.of("daily-words", "toeic-basic").equals(row.getList("subscriptionWordLists"))));
    }
}
