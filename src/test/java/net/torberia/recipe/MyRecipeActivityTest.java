package net.torberia.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.torberia.common.TorberiaUtils;
import net.torberia.ordinary.OrdinaryDetailActivity;
import net.torberia.setting.BuyPlanActivity;
import net.torberia.step.StepDetailActivity;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Today's recipe: the page of today lists the contents the server made for the user's profile; on
 * a TOEIC L/R recipe a row opens for the TOEIC plan only, and the MyRecipe plan is offered the
 * TOEIC plans instead; a profile with every skill, TOEIC L/R mode and step learning gets words, a
 * TOEIC unit and an article step, whose row opens the step lesson.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MyRecipeActivityTest {

    @Test
    public void todaysPageListsTheRecipe() throws Exception {
        Backend.logIn();
        MyRecipeActivity activity = Robolectric.buildActivity(MyRecipeActivity.class).setup().get();
        RecipeContentFragment page = todaysPage(activity);
        assertTrue("recipe rows", Backend.waitFor(() -> page.cells != null && hasContent(page, "ordinary-greeting", "ordinary-station"), 20));
    }

    @Test
    public void toeicRecipeOpensForTheToeicPlanOnly() throws Exception {
        // The plans and the TOEIC L/R profile are set on this session only and not saved.
        ParseUser user = Backend.logIn();
        user.put("premiumType", 151);
        user.put("expireAt", new Date(System.currentTimeMillis() + 86400000L));
        ParseObject preference = TorberiaUtils.getUserPreferences(RuntimeEnvironment.getApplication());
        Map<String, Object> profile = new HashMap<>(preference.getMap("recipeProfile"));
        profile.put("toeicLRMode", 1);
        preference.put("recipeProfile", profile);

        MyRecipeActivity activity = Robolectric.buildActivity(MyRecipeActivity.class).setup().get();
        RecipeContentFragment page = todaysPage(activity);
        assertTrue("recipe rows", Backend.waitFor(() -> ordinaryRow(page) != null, 20));
        ordinaryRow(page).itemView.performClick();
        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyPlanActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("toeic", offer.getStringExtra("targetPlanset"));

        user.put("premiumType", 171);
        ordinaryRow(page).itemView.performClick();
        assertEquals(OrdinaryDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    static RecipeContentFragment todaysPage(MyRecipeActivity activity) throws Exception {
        assertTrue(Backend.waitFor(() -> activity.getSupportFragmentManager().getFragments().size() > 0, 10));
        return (RecipeContentFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** The paid unit's row, scrolled to as a user does (a free unit's row is a free trial, open to all). */
    static RecyclerView.ViewHolder ordinaryRow(RecipeContentFragment page) {
        RecyclerView list = page.recipeRecyclerView;
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder instanceof RecipeContentRecyclerAdapter.OrdinaryContentViewHolder
                    && "駅への道".contentEquals(((RecipeContentRecyclerAdapter.OrdinaryContentViewHolder) holder).title.getText())) {
                return holder;
            }
        }
        return null;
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
