package net.torberia.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.List;



import net.torberia.recipe.MyRecipeActivityTest;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Article step lesson, opened from today's recipe: start, go through the six steps, and the result carries the
 * finished progress for the recipe row that opened it, kept in the new user's one UserLog row.
 */
@RunWith(RobolectricTestRunner.class)
public class StepDetailActivityTest {

    @Test
    public void finishingTheLastStepReportsFullProgress() throws Exception {
        Intent intent = MyRecipeActivityTest.openArticleStepOfAWholeProfile();
        StepDetailActivity activity = Robolectric.buildActivity(StepDetailActivity.class, intent).setup().get();

        activity.onStartClicked();
        assertEquals(1, activity.stepPager.getCurrentItem());
        StepDetailLearningFragment learning = (StepDetailLearningFragment) activity.getFragments().get(1);
        Backend.waitFor(() -> learning.viewPager != null, 5);
        for (int i = 0; i < learning.getStepFragments().size(); i++) {
            learning.onStepFinished();
        }

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(100, result.getIntExtra("progress", 0));
        assertTrue(result.getBooleanExtra("finished", false));

        // The lesson's end saved the recipe progress and the reading log: one UserLog row for the new user.
        ParseQuery<ParseObject> logs = ParseQuery.getQuery("UserLog").whereEqualTo("username", ParseUser.getCurrentUser().getUsername());
        assertTrue(Backend.waitFor(() -> {
            try {
                List<ParseObject> rows = logs.find();
                return rows.stream().anyMatch(row -> row.get("recipeProgress") != null) && rows.stream().anyMatch(row -> row.get("readingLog") != null);
            } catch (Exception e) {
                return false;
            }
        }, 20));
        assertEquals(1, logs.count());
    }
}
