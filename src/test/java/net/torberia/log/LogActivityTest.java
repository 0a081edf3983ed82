package net.torberia.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.article.ArticleListFragmentTest;
import net.torberia.article.ArticleSeriesTest;
import net.torberia.article.ArticleTopActivity;
import net.torberia.common.TorberiaUtils;
import net.torberia.home.HomeActivity;
import net.torberia.recipe.MyRecipeActivity;
import net.torberia.recipe.RecipeContentCellObject;
import net.torberia.recipe.RecipeContentFragment;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The learning log, opened from Home's navigation: the first page graphs the reading time saved today and ranks last
 * week's readers (only those who read, best first) by display name; a new learner's quiz page counts the question
 * answered today, the recipe page rates each day of the week by what was finished for that day's recipe, and the
 * lesson page has no history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class LogActivityTest {

    /** Home of the signed-in user, whose log button a tap opens the learning log from. */
    static LogActivity openLogFromHome() throws Exception {
        ParseObject preference = TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true).getPreference();
        preference.put("subscriptionHomeCategories", Arrays.asList("article", "planfeature", "lesson"));
        preference.save();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View logButton = home.findViewById(R.id.globalNaviLogButton);
        assertTrue(logButton.isShown());
        logButton.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LogActivity.class, intent).setup().get();
    }

    @Test
    public void studyTimePageGraphsTodaysReading() throws Exception {
        ParseUser user = Backend.signUpNewUser();
        user.put("displayName", "Ranker " + user.getUsername());
        user.save();
        TorberiaUtils.createUserPreference(true).save();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Calendar lastWeek = Calendar.getInstance();
        lastWeek.add(Calendar.DATE, -7);
        // Last week above every earlier reader (more seconds than any earlier run gave), then today.
        for (Date day : new Date[] {lastWeek.getTime(), new Date()}) {
            boolean today = !format.format(day).equals(format.format(lastWeek.getTime()));
            Map<String, Object> reading = new HashMap<>();
            reading.put("todayString", format.format(day));
            reading.put("readWordsCount", 300);
            reading.put("readingTime", 120);
            reading.put("readingStudyTime", today ? 120 : (int) (System.currentTimeMillis() / 1000));
            ParseCloud.callFunction("saveReadingLogToUserLog", reading);
        }

        LogActivity activity = openLogFromHome();
        LogDetailGraphFragment time = (LogDetailGraphFragment) activity.detailFragments.get(0);
        assertEquals("time", time.pageKey);
        assertTrue(Backend.waitFor(() -> time.dailySeries != null && time.dailySeries.getItemCount() == 7
                && time.dailySeries.getY(6) >= 2.0 && time.rankingAdapter != null, 30));
        Map<String, Object> top = (Map<String, Object>) time.rankingAdapter.rankingData.get("topRanker");
        assertEquals("Ranker " + user.getUsername(), top.get("displayName"));
        List<Map<String, Object>> others = (List<Map<String, Object>>) time.rankingAdapter.rankingData.get("rankerList");
        assertFalse(others.stream().anyMatch(ranker -> top.get("displayName").equals(ranker.get("displayName"))));
        // Only readers, best first: the users made at sign-up with nothing read are not listed.
        double previous = ((Number) top.get("value")).doubleValue();
        for (Map<String, Object> ranker : others) {
            double value = ((Number) ranker.get("value")).doubleValue();
            assertTrue(ranker + " read last week, below the one above", value > 0 && value <= previous);
            previous = value;
        }
        assertTrue(Backend.waitFor(() -> time.rankingRecycler.getChildCount() > 0, 10));
        assertEquals(top.get("displayName"), ((android.widget.TextView) time.rankingRecycler.getChildAt(0)
                .findViewById(R.id.rankerDisplayNameTextView)).getText().toString());
        Backend.logOut();
    }

    @Test
    public void newLearnersQuizRecipeAndLessonPages() throws Exception {
        Backend.signUpNewUser();
        ParseObject preference = TorberiaUtils.createUserPreference(true);
        preference.save();
        Map<String, Object> skills = new HashMap<>();
        for (String skill : Arrays.asList("word", "grammer", "reading", "listening", "speaking", "writing")) {
            skills.put(skill, 5);
        }
        Map<String, Object> profile = new HashMap<>();
        profile.put("level10", 5);
        profile.put("skillLevel10", skills);
        profile.put("timeInDay", 10);
        profile.put("weightSkills", Arrays.asList("speaking", "writing"));
        profile.put("testType", "regular");
        ParseCloud.callFunction("saveRecipeProfile", profile);
        // A quiz answered today: from Home's reading tile, the technology tab's web article and its quiz's first answer.
        preference.put("subscriptionThemes", new ArrayList<>(Arrays.asList("technology")));
        ArticleTopActivity top = ArticleSeriesTest.openReadingFromHome(preference);
        ArticleListFragmentTest.answerTheWebArticlesQuiz(top, ArticleListFragmentTest.openTab(top, "technology", "article-sample-5"));
        String username = ParseUser.getCurrentUser().getUsername();
        assertTrue("quiz answer saved", Backend.waitFor(() -> {
            try {
                Map<String, Object> results = com.parse.ParseQuery.getQuery("UserLog").whereEqualTo("username", username).getFirst().getMap("assessmentResults");
                return results != null && results.containsKey("article-sample-5");
            } catch (Exception e) {
                return false;
            }
        }, 30));
        // The recipe began two days ago; yesterday's page, swiped to, has its speaking step lesson (the same lesson
        // is on every day's recipe) finished, as the lesson's end reports it for the page's day.
        ParseUser user = ParseUser.getCurrentUser();
        user.put("recipeStartAt", new Date(System.currentTimeMillis() - 2 * 86400000L));
        user.save();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        MyRecipeActivity recipes = Robolectric.buildActivity(MyRecipeActivity.class).setup().get();
        recipes.viewPager.setCurrentItem(recipes.userRecipes.size() - 2);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        String yesterdayKey = new SimpleDateFormat("yyyyMMdd").format(yesterday.getTime());
        RecipeContentCellObject[] step = new RecipeContentCellObject[1];
        assertTrue("yesterday's step lesson", Backend.waitFor(() -> {
            for (androidx.fragment.app.Fragment page : recipes.getSupportFragmentManager().getFragments()) {
                if (page instanceof RecipeContentFragment && yesterdayKey.equals(((RecipeContentFragment) page).userRecipe.title)
                        && ((RecipeContentFragment) page).cells != null) {
                    ((RecipeContentFragment) page).cells.stream().filter(cell -> "speakingStep".equals(cell.contentType))
                            .findFirst().ifPresent(cell -> step[0] = cell);
                }
            }
            return step[0] != null;
        }, 30));
        step[0].score = 100;
        TorberiaUtils.updateRecipeFinishFlag(step[0], Arrays.asList(step[0].contentId), recipes);
        assertTrue(Backend.waitFor(() -> {
            try {
                Map<String, Object> days = com.parse.ParseQuery.getQuery("UserLog").whereEqualTo("username", user.getUsername()).getFirst().getMap("recipeDayProgress");
                return days != null && days.containsKey(yesterdayKey);
            } catch (Exception e) {
                return false;
            }
        }, 20));

        LogActivity activity = openLogFromHome();
        activity.logDetailPager.setCurrentItem(3);
        LogDetailGraphFragment quiz = (LogDetailGraphFragment) activity.detailFragments.get(3);
        assertTrue("quiz answered today", Backend.waitFor(() -> quiz.dailySeries != null && quiz.dailySeries.getY(6) == 1.0, 30));

        activity.logDetailPager.setCurrentItem(6);
        LogDetailRecipeFragment recipe = (LogDetailRecipeFragment) activity.detailFragments.get(6);
        assertTrue("recipe week", Backend.waitFor(() -> recipe.series != null && recipe.progressBar.getVisibility() != View.VISIBLE, 30));
        // Monday is day 0 of the graph: today's recipe has nothing done, yesterday's (when in this week) its lesson.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertEquals(today, (int) recipe.series.getX(recipe.series.getItemCount() - 1));
        assertEquals(0.0, recipe.series.getY(recipe.series.getItemCount() - 1), 0.001);
        if (today > 0) {
            assertTrue("yesterday's lesson", recipe.series.getY(recipe.series.getItemCount() - 2) > 0);
        }

        activity.logDetailPager.setCurrentItem(7);
        LogDetailLessonFragment lessons = (LogDetailLessonFragment) activity.detailFragments.get(7);
        assertTrue("no lesson history", Backend.waitFor(() -> lessons.noHistoryText.getVisibility() == View.VISIBLE
                && lessons.progressBar.getVisibility() != View.VISIBLE, 30));
        Backend.logOut();
    }
}
