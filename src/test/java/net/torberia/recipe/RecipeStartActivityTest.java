package net.torberia.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.time.Duration;

import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My-recipe start without the placement test: start, making (the profile is saved on the
 * server), finish, then today's recipe opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeStartActivityTest {

    @Test
    public void makingSavesTheProfileAndOpensTheRecipe() throws Exception {
        String username = Backend.logIn().getUsername();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipeStartActivity.class);
        intent.putExtra("keyWithoutTest", true);
        RecipeStartActivity activity = Robolectric.buildActivity(RecipeStartActivity.class, intent).setup().get();
        assertEquals(3, activity.fragments.size());

        activity.nextPage();
        assertTrue("profile saved", Backend.waitFor(() -> {
            try {
                ParseObject preference = ParseQuery.getQuery("UserPreference").whereEqualTo("username", username).getFirst();
                return preference.getMap("recipeProfile") != null && "withoutTest".equals(preference.getMap("recipeProfile").get("testType"));
            } catch (Exception e) {
                return false;
            }
        }, 20));
        // The making page moves on 3 s after the user is fetched again; the paused main looper's
        // clock is moved on so that delayed step runs.
        assertTrue("finish page", Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return activity.viewPager.getCurrentItem() == 2;
        }, 10));

        activity.nextPage();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyRecipeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromTest", false));
    }
}
