package net.torberia.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.torberia.R;
import net.torberia.article.ArticleCellObject;
import net.torberia.common.TorberiaUtils;
import net.torberia.home.HomeActivity;
import net.torberia.ordinary.OrdinaryDetailActivity;
import net.torberia.setting.BuyPlanActivity;
import net.torberia.step.StepDetailActivity;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * My recipe, opened from Home's recipe calendar: one page a day from the recipe's first to today, today's page
 * listing the contents the server made for the user's profile (an article's row naming its media), each day's reading row opening an article (never an ad); on
 * a TOEIC L/R recipe a row opens for the TOEIC plan only, and the MyRecipe plan is offered the
 * TOEIC plans instead; a profile with every skill, TOEIC L/R mode and step learning gets words, a
 * TOEIC unit, an article step and a speaking step, whose rows open the step lessons. Coming back from a content with
 * every content of the day done, the recipe tells that all is done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MyRecipeActivityTest {

    @Test
    public void homeOpensTheRecipeOnEachDayFromItsFirst() throws Exception {
        // A new user's reading recipe, started five days ago in the afternoon: six days, as many as the seed's Article rows
        // (its ad among them).
        ParseUser user = Backend.signUpNewUser();
        TorberiaUtils.createUserPreference(true).save();
        ParseCloud.callFunction("saveRecipeProfile", new HashMap<>(Map.of("level10", 5, "timeInDay", 10, "testType", "withoutTest",
                "weightSkills", Arrays.asList("reading"))));
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DATE, -5);
        start.set(Calendar.HOUR_OF_DAY, 15);
        user.put("recipeStartAt", start.getTime());
        user.save();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);

        // Home's recipe calendar, its button: the pager opens on today, and swiped back shows the first day; each day's
        // reading row, tapped, hands the reader an article.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        assertTrue("recipe calendar", Backend.waitFor(() -> home.myRecipeView != null && home.myRecipeView.goMyRecipeButton.isShown(), 30));
        Taps.tap(home.myRecipeView.goMyRecipeButton);
        Intent opened = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MyRecipeActivity.class.getName(), opened.getComponent().getClassName());
        MyRecipeActivity activity = Robolectric.buildActivity(MyRecipeActivity.class, opened).setup().visible().get();
        assertEquals(6, activity.pagerAdapter.getItemCount());
        assertEquals(TorberiaUtils.compactDateFormatAlt.format(new Date()), activity.userRecipes.get(activity.viewPager.getCurrentItem()).title);
        for (int page = 5; page >= 0; page--) {
            RecipeContentFragment day = shownPage(activity);
            assertTrue("recipe rows", Backend.waitFor(() -> day.cells != null && !day.cells.isEmpty(), 20));
            Taps.tap(row(day, holder -> "article".equals(day.cells.get(holder.getBindingAdapterPosition()).contentType)));
            Intent reading = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertNotEquals(day.userRecipe.title, "ad", ((ArticleCellObject) reading.getSerializableExtra("targetArticle")).type);
            if (page > 0) {
                Taps.swipe(activity.viewPager, activity.viewPager.getWidth() / 2f, 0);
            }
        }
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(TorberiaUtils.compactDateFormatAlt.format(start.getTime()), activity.userRecipes.get(0).title);
        Backend.logOut();
    }

    @Test
    public void articleRowNamesItsMedia() throws Exception {
        Backend.signUpNewUser();
        TorberiaUtils.createUserPreference(true).save();
        ParseCloud.callFunction("saveRecipeProfile", new HashMap<>(Map.of("level10", 5, "timeInDay", 10, "testType", "withoutTest",
                "weightSkills", Arrays.asList("reading"))));
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);

        MyRecipeActivity activity = Robolectric.buildActivity(MyRecipeActivity.class).setup().visible().get();
        RecipeContentFragment page = todaysPage(activity);
        assertTrue("recipe rows", Backend.waitFor(() -> page.cells != null && hasType(page, "article"), 20));
        View article = row(page, holder -> holder instanceof RecipeContentRecyclerAdapter.ArticleContentViewHolder);
        RecipeContentCellObject cell = page.cells.get(page.recipeRecyclerView.getChildViewHolder(article).getBindingAdapterPosition());
        String media = ((ArticleCellObject) cell.contentObject).mediaDisplayName;
        assertTrue(media, Arrays.asList("Daily News", "Tech Weekly").contains(media));
        assertEquals(media, ((TextView) article.findViewById(R.id.mediaNameTextView)).getText().toString());
        Backend.logOut();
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

        MyRecipeActivity activity = Robolectric.buildActivity(MyRecipeActivity.class).setup().visible().get();
        RecipeContentFragment page = todaysPage(activity);
        assertTrue("recipe rows", Backend.waitFor(() -> page.cells != null && !page.cells.isEmpty(), 20));
        // The paid unit's row (a free unit's row is a free trial, open to all)
        View station = row(page, holder -> holder instanceof RecipeContentRecyclerAdapter.OrdinaryContentViewHolder
                && "駅への道".contentEquals(((RecipeContentRecyclerAdapter.OrdinaryContentViewHolder) holder).title.getText()));
        Taps.tap(station);
        Intent offer = shadowOf(activity).getNextStartedActivity();
        assertEquals(BuyPlanActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("toeic", offer.getStringExtra("targetPlanset"));

        user.put("premiumType", 171);
        Taps.tap(station);
        assertEquals(OrdinaryDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void comingBackFromTheLastContentTellsTheRecipeIsDone() throws Exception {
        // A reading recipe with its step lesson, every article and the lesson done today.
        Backend.signUpNewUser();
        TorberiaUtils.createUserPreference(true).save();
        ParseCloud.callFunction("saveRecipeProfile", new HashMap<>(Map.of("level10", 5, "timeInDay", 10, "testType", "withoutTest",
                "weightSkills", Arrays.asList("reading"), "stepLearning", 1)));
        List<String> done = new ArrayList<>(Arrays.asList("article-step-1"));
        for (ParseObject article : ParseQuery.getQuery("Article").find()) {
            done.add(article.getString("name"));
        }
        ParseCloud.callFunction("updateUserRecipeFinishFlag", new HashMap<>(Map.of("score", 100, "contentIds", done)));
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);

        // The lesson's row opens it; its back button returns to the recipe, which tells that all is done.
        MyRecipeActivity activity = Robolectric.buildActivity(MyRecipeActivity.class).setup().visible().get();
        RecipeContentFragment page = todaysPage(activity);
        assertTrue("recipe rows", Backend.waitFor(() -> page.cells != null && hasType(page, "articleStep"), 20));
        Taps.tap(row(page, holder -> "articleStep".equals(page.cells.get(holder.getBindingAdapterPosition()).contentType)));
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        StepDetailActivity lesson = Robolectric.buildActivity(StepDetailActivity.class, opened).setup().visible().get();
        Taps.tap(RecipeSettingActivityTest.find(lesson.getWindow().getDecorView(), "BackButton"));
        shadowOf(activity).receiveResult(opened, shadowOf(lesson).getResultCode(), shadowOf(lesson).getResultIntent());
        assertTrue(ShadowToast.showedToast("本日のレシピをすべて完了しました。"));
        Backend.logOut();
    }

    static RecipeContentFragment todaysPage(MyRecipeActivity activity) throws Exception {
        assertTrue(Backend.waitFor(() -> activity.getSupportFragmentManager().getFragments().size() > 0, 10));
        return (RecipeContentFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** The page of the day the pager shows. */
    static RecipeContentFragment shownPage(MyRecipeActivity activity) throws Exception {
        String day = activity.userRecipes.get(activity.viewPager.getCurrentItem()).title;
        RecipeContentFragment[] shown = new RecipeContentFragment[1];
        assertTrue(day, Backend.waitFor(() -> (shown[0] = (RecipeContentFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(page -> page instanceof RecipeContentFragment && day.equals(((RecipeContentFragment) page).userRecipe.title)).findFirst().orElse(null)) != null, 10));
        return shown[0];
    }

    /** The first row of the page that matches, the list dragged up until it shows one. */
    static View row(RecipeContentFragment page, Predicate<RecyclerView.ViewHolder> match) {
        RecyclerView list = page.recipeRecyclerView;
        for (int swipe = 0; swipe < 20; swipe++) {
            Taps.frames(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (match.test(holder)) {
                    return holder.itemView;
                }
            }
            Taps.swipe(list, 0, -list.getHeight() / 2f);
        }
        throw new AssertionError("no such row");
    }

    /** Signs up a new user whose recipe profile asks for every skill and the steps. */
    public static void signUpWithAWholeProfile() throws Exception {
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
    }

    /** Opens today's recipe, which lists every kind of content, and taps its row of contentType: the screen it starts. */
    public static Intent openTodaysRow(String contentType) throws Exception {
        MyRecipeActivity activity = Robolectric.buildActivity(MyRecipeActivity.class).setup().visible().get();
        RecipeContentFragment page = todaysPage(activity);
        assertTrue("every kind", Backend.waitFor(() -> page.cells != null && hasType(page, "word") && hasType(page, "articleStep")
                && (hasType(page, "toeic5") || hasType(page, "toeic7")) && hasType(page, "speakingStep"), 30));
        Taps.tap(row(page, holder -> contentType.equals(page.cells.get(holder.getBindingAdapterPosition()).contentType)));
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    static boolean hasType(RecipeContentFragment page, String type) {
        return page.cells.stream().anyMatch(cell -> type.equals(cell.contentType));
    }
}
