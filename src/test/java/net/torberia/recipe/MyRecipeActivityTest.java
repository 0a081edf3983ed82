package net.torberia.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.torberia.common.TorberiaUtils;
import net.torberia.ordinary.OrdinaryDetailActivity;
import net.torberia.setting.BuyPlanActivity;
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
 * TOEIC plans instead.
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
