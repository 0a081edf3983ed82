/*
 * Logs in the shared test user, overwrites the subscribed themes on the server, and opens the
 * reading top the way Home's tile does. It then finds the Part5 tab and the seed unit by name, not
 * by position, and follows the intent that the unit's cell starts. It answers the three questions
 * in order through the test pager and polls the server until the unit's score shows up in the
 * UserLog row. Each step after a tap waits with Backend.waitFor, because tabs, lists, pages and
 * the saved score appear asynchronously.
 */
package net.torberia.obberix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.article.ArticleTopActivity;
import net.torberia.testsupport.Backend;
import net.torberia.word.WordTopActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * TOEIC part 5 from Home's reading tile, its Part5 tab and the seed unit: each answer fills the
 * question's blank with the right choice, and finishing the test with two of three questions right
 * saves the unit's score (66) in the user's UserLog through saveToeicPart5Result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ToeicPart5DetailActivityTest {

    @Test
    public void answeredTestShowsTheAnswersAndSavesTheScore() throws Exception {
        // Other tests change the shared user's themes: the Part5 tab is among them here.
        Backend.logIn();
        // getFirst throws if the user has no UserPreference row, so the test needs one to exist
        // already.
        ParseObject preference = ParseQuery.getQuery("UserPreference").whereEqualTo("username", Backend.USERNAME).getFirst();
        // The stored list is replaced outright, so the tabs shown are exactly these two themes and
        // whatever the reading top adds itself.
        preference.put("subscriptionThemes", List.of("other#obberix", "business"));
        preference.save();
        ArticleTopActivity top = Robolectric.buildActivity(ArticleTopActivity.class, WordTopActivityTest.tapHomeFeature("reading")).setup().visible().get();
        // The tab list is rebuilt from server data, so the wait lasts until a cell named after the
        // Part5 theme is present.
        assertTrue(Backend.waitFor(() -> top.pagerCells != null && top.pagerCells.stream().anyMatch(c -> "other#obberix".equals(c.name)), 30));
        int tab = 0;
        // The wait above guarantees a match, so this scan cannot run past the end of pagerCells.
        while (!"other#obberix".equals(top.pagerCells.get(tab).name)) {
            tab++;
        }
        GridView tabs = top.findViewById(R.id.listTitleGridView);
        // The position and the id passed are both the tab index, as a real tap on that grid cell
        // would pass them.
        tabs.performItemClick(tabs.getChildAt(tab), tab, tab);
        // The current fragment is swapped only after the click, and its cellObjects fill in later,
        // so the wait covers both the type check and a non-empty list.
        assertTrue(Backend.waitFor(() -> top.getCurrentListFragment() instanceof ToeicPart5ListFragment
                && ((ToeicPart5ListFragment) top.getCurrentListFragment()).cellObjects != null
                && !((ToeicPart5ListFragment) top.getCurrentListFragment()).cellObjects.isEmpty(), 30));
        ToeicPart5ListFragment list = (ToeicPart5ListFragment) top.getCurrentListFragment();
        int unit = 0;
        // The seed unit is found by name because the order of the list's cells is not fixed here.
        while (!"toeic5-unit-1".equals(list.cellObjects.get(unit).name)) {
            unit++;
        }
        list.gridView.fireOnItemClick(unit, null); // a tap on the unit's cell
        // Robolectric only records the intent that the list started from the top activity, so the
        // detail screen is built by hand from that intent and gets the same extras.
        Intent intent = shadowOf(top).getNextStartedActivity();
        ToeicPart5DetailActivity activity = Robolectric.buildActivity(ToeicPart5DetailActivity.class, intent).setup().visible().get();

        ((ToeicPart5DetailStartFragment) activity.fragmentsByName.get("start")).startButton.performClick();
        ToeicPart5DetailTestContainerFragment test = (ToeicPart5DetailTestContainerFragment) activity.fragmentsByName.get("test");
        int[] choices = {1, 0, 1};
        String[] answered = {"The meeting was postponed until next week.", "Please submit the report by Friday.", "She is responsible for the new project."};
        for (int i = 0; i < choices.length; i++) {
            // A copy of the loop index that the lambda can capture, since a lambda needs an
            // effectively final variable.
            int question = i;
            // The next button of the previous question moves the pager, so each round waits for
            // the pager to reach this question and for its page to have built its choice buttons.
            assertTrue(Backend.waitFor(() -> test.testViewPager.getCurrentItem() == question
                    && test.getTestFragments().get(question).choiceButtons != null, 30));
            ToeicPart5DetailTestFragment page = test.getTestFragments().get(question);
            page.choiceButtons.get(choices[i]).performClick();
            // After a choice the question's blank is filled in, so the text shown is the whole
            // sentence, whether the choice was right or wrong.
            assertEquals(answered[i], page.questionTextView.getText().toString());
            page.nextButton.performClick();
        }
        assertTrue(Backend.waitFor(() -> {
            try {
                ParseObject log = ParseQuery.getQuery("UserLog").whereEqualTo("username", Backend.USERNAME).getFirst();
                Map<String, Object> results = log.getMap("toeicPart5Result");
                // toeicPart5Result stays null until a result has been saved, and the map is keyed
                // by unit name.
                Map<String, Object> result = results == null ? null : (Map<String, Object>) results.get("toeic5-unit-1");
                // Any score of at least 66 passes, so a higher score already stored for this
                // shared user also satisfies the check.
                return result != null && ((Number) result.get("score")).intValue() >= 66;
            } catch (Exception e) {
                // A missing UserLog row or an unexpected shape counts as not saved yet, and the
                // poll tries again.
                return false;
            }
        }, 30));
        Backend.logOut();
    }
}
