package net.torberia.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseCloud;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.torberia.common.TorberiaUtils;
import net.torberia.step.StepDetailActivity;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Today's recipe: the page of today lists the contents the server made for the user's profile; a profile with every
 * skill, TOEIC L/R mode and step learning gets words, a TOEIC unit and an article step, whose row opens the step lesson.
 */
@RunWith(RobolectricTestRunner.class)
public class MyRecipeActivityTest {

    @Test
    public void todaysPageListsTheRecipe() throws Exception {
        Backend.logIn();
        MyRecipeActivity activity = Robolectric.buildActivity(MyRecipeActivity.class).setup().get();
        assertTrue(Backend.waitFor(() -> activity.getSupportFragmentManager().getFragments().size() > 0, 10));
        RecipeContentFragment page = (RecipeContentFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue("recipe rows", Backend.waitFor(() -> page.cells != null && hasContent(page, "ordinary-greeting", "ordinary-station"), 20));
    }

    /** Opens today's recipe of a new user whose profile asks for every skill and the article steps. */
    public static Intent openArticleStepOfAWholeProfile() throws Exception {
        Backend.signUpNewUser();
        TorberiaUtils.createUserPreference(true).save();
        Map<String, Object> profile = new HashMap<>();
        profile.put("level10", 5);
        profile.put("timeInDay", 10);
        profile.put("weightSkills", Arrays.asList("word", "grammer", "reading", "listening", "speaking", "writing"));
        profile.put("toeicLRMode", 1);
        profile.put("stepLearning", 1);
        profile.put("testType", "withoutTest");
        ParseCloud.callFunction("saveRecipeProfile", profile);
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);

        MyRecipeActivity activity = Robolectric.buildActivity(MyRecipeActivity.class).setup().get();
        assertTrue(Backend.waitFor(() -> activity.getSupportFragmentManager().getFragments().size() > 0, 10));
        RecipeContentFragment page = (RecipeContentFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue("every kind", Backend.waitFor(() -> page.cells != null && hasType(page, "word") && hasType(page, "articleStep")
                && (hasType(page, "toeic5") || hasType(page, "toeic7")) && hasType(page, "speakingStep"), 30));
        int position = 0;
        while (!"articleStep".equals(page.cells.get(position).contentType)) {
            position++;
        }
        RecyclerView list = page.recipeRecyclerView;
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        holder.itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(StepDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static boolean hasType(RecipeContentFragment page, String type) {
        return page.cells.stream().anyMatch(cell -> type.equals(cell.contentType));
    }

    static boolean hasContent(RecipeContentFragment page, String... ids) {
        for (RecipeContentCellObject cell : page.cells) {
            for (String id : ids) {
                if (id.equals(cell.contentId)) {
                    return true;
                }
            }
        }
        return false;
    }
}
