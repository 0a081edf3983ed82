package net.torberia.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.parse.ParseObject;

import java.util.Arrays;

import net.torberia.recipe.RecipeContentCellObject;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Article step lesson: start, go through the six steps, and the result carries the finished
 * progress for the recipe row that opened it.
 */
@RunWith(RobolectricTestRunner.class)
public class StepDetailActivityTest {

    @Test
    public void finishingTheLastStepReportsFullProgress() throws Exception {
        Backend.logIn();
        ParseObject object = new ParseObject("ArticleStep");
        object.put("name", "step-sample");
        object.put("displayName", "A Quiet Morning Market");
        object.put("english", "Shops open early.");
        object.put("japanese", "店は早く開く。");
        object.put("slashOffsets", Arrays.asList(5));
        object.put("slashJapanese", Arrays.asList("店は", "早く開く。"));
        StepCellObject step = new StepCellObject(object);
        step.recipeContent = new RecipeContentCellObject("step-sample", "", false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StepDetailActivity.class);
        intent.putExtra("unit", step);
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
    }
}
