package net.torberia.recipe;

import static org.junit.Assert.assertTrue;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Recipe settings: switching TOEIC L/R mode on and leaving saves it in the recipe profile.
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
}
