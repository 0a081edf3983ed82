package net.torberia.recipe;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;
import java.util.Map;

import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Recipe settings: switching TOEIC L/R mode on and leaving saves it in the recipe profile; the word
 * list row opens the recipe's word lists, where a ticked list is saved in the recipe profile.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeSettingActivityTest {

    @Test
    public void savesTheToeicMode() throws Exception {
        String username = Backend.logIn().getUsername();
        RecipeSettingActivity activity = Robolectric.buildActivity(RecipeSettingActivity.class).setup().get();
        Backend.waitFor(() -> activity.recipeProfile != null && activity.timeSeekBar.getVisibility() == android.view.View.VISIBLE, 10);
        activity.toeicLRModeSwitch.setChecked(true);
        activity.clickBackButton(null);
        assertTrue(Backend.waitFor(() -> {
            try {
                ParseObject preference = ParseQuery.getQuery("UserPreference").whereEqualTo("username", username).getFirst();
                Object mode = preference.getMap("recipeProfile").get("toeicLRMode");
                return mode != null && ((Number) mode).intValue() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 10));
    }

    @Test
    public void wordListChoiceIsSaved() throws Exception {
        String username = Backend.logIn().getUsername();
        RecipeSettingActivity settings = Robolectric.buildActivity(RecipeSettingActivity.class).setup().get();
        Backend.waitFor(() -> settings.recipeProfile != null, 10);
        find(settings.getWindow().getDecorView(), "WordListButton").performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertNotNull(intent);
        RecipeWordListSeriesSelectActivity activity = Robolectric.buildActivity(RecipeWordListSeriesSelectActivity.class, intent).setup().get();
        try {
            assertTrue(Backend.waitFor(() -> activity.seriesList != null && activity.seriesList.size() > 0, 30));
            String picked = activity.seriesList.get(0).wordCellList.get(0).name;
            activity.onChildClick(null, null, 0, 0, 0);
            activity.clickBackButton(null);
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
