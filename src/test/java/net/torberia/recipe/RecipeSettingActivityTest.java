package net.torberia.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Recipe settings on a phone-size screen: an area the profile hides (TOEIC mode; article writing under TOEIC L/R)
 * hides its switch; the study time dragged on the bar and the TOEIC L/R, step learning and word switches tapped are
 * saved by the back button and shown on reopening, where the
 * retest button starts the test again; the word list button opens the recipe's word lists, where a
 * ticked list is saved in the recipe profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RecipeSettingActivityTest {

    @Test
    public void savesTheControlsAndTheStudyTimeKeptOnReopen() throws Exception {
        String username = Backend.signUpNewUser().getUsername();
        ParseObject stored = TorberiaUtils.createUserPreference(true);
        stored.put("recipeProfile", new HashMap<>(Map.of("timeInDay", 10, "makeRecipeDayType", 0)));
        stored.save();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        RecipeSettingActivity activity = open();
        // No TOEIC mode in the profile: its area is hidden, switch and all.
        assertFalse("TOEIC mode switch hidden", activity.toeicModeSwitch.isShown());
        // The bar's four sections are 10, 20, 30 and 60 min: the user drags it to the second.
        drag(activity.timeSeekBar, 1 / 3f);
        assertTrue(activity.makeArticleWritingSwitch.isShown());
        Taps.tap(activity.toeicLRModeSwitch);
        // TOEIC L/R on hides the article-writing area, switch and all.
        assertFalse("article writing switch hidden", activity.makeArticleWritingSwitch.isShown());
        Taps.tap(activity.stepLearningSwitch);
        Taps.tap(activity.searchedWordSwitch);
        Taps.tap(activity.defaultWordListSwitch);
        Taps.tap(activity.findViewById(R.id.backButton));
        assertTrue(Backend.waitFor(() -> {
            try {
                Map<String, Object> saved = ParseQuery.getQuery("UserPreference").whereEqualTo("username", username).getFirst().getMap("recipeProfile");
                return ((Number) saved.get("timeInDay")).intValue() == 20 && ((Number) saved.get("toeicLRMode")).intValue() == 1
                        && ((Number) saved.get("stepLearning")).intValue() == 1 && ((Number) saved.get("includeSearchWord")).intValue() == 0
                        && ((Number) saved.get("defaultWordList")).intValue() == 0;
            } catch (Exception e) {
                return false;
            }
        }, 10));

        // Reopened on the saved profile, the bar shows 20 min; the retest button, confirmed, starts the test again.
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        RecipeSettingActivity reopened = open();
        assertEquals(1, reopened.timeSeekBar.getProgress());
        assertTrue(reopened.stepLearningSwitch.isChecked() && !reopened.searchedWordSwitch.isChecked());
        Taps.tap(reopened.findViewById(R.id.retestButton));
        Taps.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        idled();
        Intent retest = shadowOf(reopened).getNextStartedActivity();
        assertEquals(RecipeStartActivity.class.getName(), retest.getComponent().getClassName());
        assertTrue(retest.getBooleanExtra("retest", false));
        Backend.logOut();
    }

    @Test
    public void wordListChoiceIsSaved() throws Exception {
        String username = Backend.logIn().getUsername();
        RecipeSettingActivity settings = Robolectric.buildActivity(RecipeSettingActivity.class).setup().visible().get();
        Taps.tap(find(settings.getWindow().getDecorView(), "WordListButton"));
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertNotNull(intent);
        RecipeWordListSeriesSelectActivity activity = Robolectric.buildActivity(RecipeWordListSeriesSelectActivity.class, intent).setup().visible().get();
        try {
            assertTrue(Backend.waitFor(() -> activity.seriesList != null && activity.seriesList.size() > 0, 30));
            // The first series opened by its arrow, its first list ticked, and back
            String picked = activity.seriesList.get(0).wordCellList.get(0).name;
            String title = activity.seriesList.get(0).wordCellList.get(0).getTitle();
            Taps.tap(activity.listView.getChildAt(0).findViewById(R.id.expandImageView));
            TextView list = activity.listView.getChildAt(1).findViewById(R.id.titleTextView);
            assertEquals(title, list.getText().toString());
            Taps.tap(list);
            Taps.tap(activity.findViewById(R.id.backButton));
            assertTrue(Backend.waitFor(() -> {
                try {
                    ParseObject preference = ParseQuery.getQuery("UserPreference").whereEqualTo("username", username).getFirst();
                    List<?> lists = (List<?>) preference.getMap("recipeProfile").get("wordList");
                    return lists != null && lists.contains(picked);
                } catch (Exception e) {
                    return false;
                }
            }, 10));
        } finally {
            ParseObject preference = TorberiaUtils.getUserPreferences(activity);
            Map<String, Object> profile = preference.getMap("recipeProfile");
            profile.remove("wordList");
            preference.put("recipeProfile", profile);
            preference.save();
        }
    }

    /** Opens the settings as the app does and waits until the config has set the time bar. */
    private static RecipeSettingActivity open() throws InterruptedException {
        RecipeSettingActivity activity = Robolectric.buildActivity(RecipeSettingActivity.class).setup().visible().get();
        assertTrue(Backend.waitFor(() -> idled() && activity.timeSeekBar.getVisibility() == View.VISIBLE, 10));
        return activity;
    }

    /** Drags a bar's thumb, as a user does, from the bar's middle to a fraction of its track. */
    static void drag(SeekBar bar, float fraction) {
        Taps.tap(bar);
        Taps.swipe(bar, (fraction - 0.5f) * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()), 0);
    }

    static boolean idled() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return true;
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
