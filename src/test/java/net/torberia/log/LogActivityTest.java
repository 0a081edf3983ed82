package net.torberia.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import net.torberia.R;
import net.torberia.article.ArticleListFragmentTest;
import net.torberia.article.ArticleSeriesTest;
import net.torberia.article.ArticleTopActivity;
import net.torberia.common.TorberiaUtils;
import net.torberia.event.EventDetailActivity;
import net.torberia.home.HomeActivity;
import net.torberia.home.HomeMyRecipeView;
import net.torberia.ordinary.OrdinaryDetailActivity;
import net.torberia.ordinary.OrdinaryListFragment;
import net.torberia.ordinary.SpeakingTopActivity;
import net.torberia.ordinary.SpeakingTopActivityTest;
import net.torberia.recipe.MyRecipeActivity;
import net.torberia.recipe.RecipeContentCellObject;
import net.torberia.recipe.RecipeContentFragment;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;
import net.torberia.word.WordChoiceTestFragment;
import net.torberia.word.WordChoiceTestFragmentActivity;
import net.torberia.word.WordLearningTest;
import net.torberia.word.WordListFragment;
import net.torberia.word.WordTopActivity;
import net.torberia.word.WordTopActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The learning log, opened by taps from Home's navigation: the first page graphs the reading time saved today and ranks
 * last week's readers (only those who read, best first, last week counted whole) by display name, every row drawn; with
 * the phone in a zone whose date is not UTC's, a new learner's quiz, speaking and word pages count the question answered,
 * the unit studied and the word cleared today on the phone's today, the learner has no quiz rank, the recipe page rates each
 * day of the week by what was finished for that day's recipe and ranks last week's learners, every row drawn, and the
 * lesson page has no history. Both rankings' titles name last week, Monday to Sunday.
 * The phone's screen has a phone's density (xxhdpi): Robolectric's legacy graphics (its native ones have no Linux Arm
 * build) draw a line of text 41 px at any density, so at mdpi the page's texts would take three times their room on a
 * phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LogActivityTest {

    final TimeZone jvmZone = TimeZone.getDefault();

    @After
    public void restoreTheZone() {
        TimeZone.setDefault(jvmZone);
    }

    /**
     * Puts the phone in a zone whose date is not UTC's now: UTC+14 from 10:00 UTC, else UTC-12. The app's classes whose
     * static date formats take the zone when first loaded are loaded before, so that the tests after this one keep theirs.
     */
    static void phoneInAZoneOffUtcsDate() throws Exception {
        for (Class<?> type : Arrays.asList(TorberiaUtils.class, HomeActivity.class, HomeMyRecipeView.class, EventDetailActivity.class)) {
            Class.forName(type.getName(), true, type.getClassLoader());
        }
        boolean late = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) >= 10;
        TimeZone.setDefault(TimeZone.getTimeZone(late ? "GMT+14:00" : "GMT-12:00"));
    }

    /** Home of the signed-in user, whose log button a tap opens the learning log from. */
    static LogActivity openLogFromHome() throws Exception {
        ParseObject preference = TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true).getPreference();
        preference.put("subscriptionHomeCategories", Arrays.asList("article", "planfeature", "lesson"));
        preference.save();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Taps.tap(home.findViewById(R.id.globalNaviLogButton));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(LogActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LogActivity.class, intent).setup().get();
    }

    /** Taps the page's title in the log's title grid. */
    static void tapPage(LogActivity activity, String title) {
        ArrayList<View> titles = new ArrayList<>();
        activity.logTitleGridView.findViewsWithText(titles, title, View.FIND_VIEWS_WITH_TEXT);
        Taps.tap(titles.get(0));
        Taps.frames(activity.logDetailPager);
    }

    /** A new user (of the display name) who read for the seconds on the day, saved as the readers save it: the log cut at eight days before. */
    static ParseUser readerWhoRead(String displayName, Calendar day, int seconds) throws Exception {
        ParseUser user = Backend.signUpNewUser();
        user.put("displayName", displayName + " " + user.getUsername());
        user.save();
        for (Calendar reading : new Calendar[] {day, Calendar.getInstance()}) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            Calendar cut = (Calendar) reading.clone();
            cut.add(Calendar.DATE, -8);
            Map<String, Object> params = new HashMap<>();
            params.put("todayString", format.format(reading.getTime()));
            params.put("underLimitDateString", format.format(cut.getTime()));
            params.put("readWordsCount", 300);
            params.put("readingTime", 120);
            params.put("readingStudyTime", reading == day ? seconds : 120);
            ParseCloud.callFunction("saveReadingLogToUserLog", params);
        }
        return user;
    }

    /** The page, tapped, counts one on today's bar, the phone's today. */
    static void assertTodaysBarCountsOne(LogActivity activity, String title, int page) throws Exception {
        tapPage(activity, title);
        LogDetailGraphFragment graph = (LogDetailGraphFragment) activity.detailFragments.get(page);
        assertTrue(title + " today", Backend.waitFor(() -> graph.dailySeries != null && graph.dailySeries.getY(6) == 1.0, 30));
        assertEquals(new SimpleDateFormat("MM/dd").format(new Date()), graph.dailyLabels.get(6.0));
    }

    /** The user's UserLog row on the server. */
    static ParseObject logged(String username) throws Exception {
        return ParseQuery.getQuery("UserLog").whereEqualTo("username", username).getFirst();
    }

    /** Whether what the server answers holds; false while it has not that yet. */
    static boolean fromServer(Callable<Boolean> check) {
        try {
            return check.call();
        } catch (Exception e) {
            return false;
        }
    }

    /** Monday of last week. */
    static Calendar lastMonday() {
        Calendar lastMonday = Calendar.getInstance();
        lastMonday.add(Calendar.DATE, -7 - (lastMonday.get(Calendar.DAY_OF_WEEK) + 5) % 7);
        return lastMonday;
    }

    /** Saves the signed-in user's recipe profile, as the recipe's start saves it. */
    static void saveRecipeProfile() throws Exception {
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
    }

    /** A new user with a recipe who finished the first content of last Monday's recipe, as the recipe's page reports it. */
    static void learnerWhoFinishedLastMonday(String displayName) throws Exception {
        ParseUser user = Backend.signUpNewUser();
        user.put("displayName", displayName + " " + user.getUsername());
        user.save();
        TorberiaUtils.createUserPreference(true).save();
        saveRecipeProfile();
        Map<String, Object> day = new HashMap<>();
        day.put("targetDate", new SimpleDateFormat("yyyyMMdd").format(lastMonday().getTime()));
        List<Map<String, Object>> contents = ParseCloud.callFunction("getMyRecipe", day);
        day.put("contentIds", Arrays.asList(contents.get(0).get("contentId")));
        day.put("score", 100);
        ParseCloud.callFunction("updateUserRecipeFinishFlag", day);
    }

    /** The ranking's title, on screen, names last week from its Monday to its Sunday (the title's dates are Japan's). */
    static void assertTitleNamesLastWeek(TextView title) {
        Calendar monday = lastMonday();
        Calendar sunday = (Calendar) monday.clone();
        sunday.add(Calendar.DATE, 6);
        SimpleDateFormat format = new SimpleDateFormat("M月d日");
        title.requestRectangleOnScreen(new Rect(0, 0, title.getWidth(), title.getHeight()), true);
        Taps.frames(title);
        Rect seen = new Rect();
        assertTrue("title on screen", title.getGlobalVisibleRect(seen) && seen.height() > 0);
        assertEquals("週間ランキング(同一ランク " + format.format(monday.getTime()) + "〜" + format.format(sunday.getTime()) + ")",
                title.getText().toString());
    }

    /**
     * The ranking's every row, the top ranker's and the others', is drawn, one below the other in their order; the last
     * one shows when the page is scrolled to it.
     */
    static void assertEveryRowDrawn(RecyclerView rows, Map<String, Object> top, List<Map<String, Object>> others) {
        Taps.frames(rows);
        assertEquals(others.size() + 1, rows.getChildCount());
        for (int i = 1; i < rows.getChildCount(); i++) {
            assertTrue("row " + i + " drawn", rows.getChildAt(i).getHeight() > 0 && rows.getChildAt(i).getTop() >= rows.getChildAt(i - 1).getBottom());
        }
        assertEquals(top.get("displayName"), ((TextView) rows.getChildAt(0).findViewById(R.id.rankerDisplayNameTextView)).getText().toString());
        TextView lastName = rows.getChildAt(others.size()).findViewById(R.id.rankerDisplayNameTextView);
        lastName.requestRectangleOnScreen(new Rect(0, 0, lastName.getWidth(), lastName.getHeight()), true);
        Taps.frames(lastName);
        assertTrue(lastName.getGlobalVisibleRect(new Rect()));
        assertEquals(others.get(others.size() - 1).get("displayName"), lastName.getText().toString());
    }

    @Test
    public void studyTimePageGraphsTodaysReadingAndRanksLastWeekWhole() throws Exception {
        // Nine other readers read last Tuesday; the user read last Monday, above every earlier reader (more seconds than
        // any earlier run gave), and today, whose save cut last Monday from the log when it is more than eight days back.
        Calendar lastMonday = lastMonday();
        Calendar lastTuesday = (Calendar) lastMonday.clone();
        lastTuesday.add(Calendar.DATE, 1);
        for (int reader = 1; reader <= 9; reader++) {
            readerWhoRead("Runner-up", lastTuesday, 60 * reader);
        }
        int seconds = (int) (System.currentTimeMillis() / 1000);
        ParseUser user = readerWhoRead("Ranker", lastMonday, seconds);
        TorberiaUtils.createUserPreference(true).save();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);

        LogActivity activity = openLogFromHome();
        LogDetailGraphFragment time = (LogDetailGraphFragment) activity.detailFragments.get(0);
        assertEquals("time", time.pageKey);
        assertTrue(Backend.waitFor(() -> time.dailySeries != null && time.dailySeries.getItemCount() == 7
                && time.dailySeries.getY(6) >= 2.0 && time.rankingAdapter != null, 30));
        Map<String, Object> top = (Map<String, Object>) time.rankingAdapter.rankingData.get("topRanker");
        assertEquals("Ranker " + user.getUsername(), top.get("displayName"));
        assertEquals(seconds, ((Number) top.get("value")).intValue());
        List<Map<String, Object>> others = (List<Map<String, Object>>) time.rankingAdapter.rankingData.get("rankerList");
        assertFalse(others.stream().anyMatch(ranker -> top.get("displayName").equals(ranker.get("displayName"))));
        // Only readers, best first: the users made at sign-up with nothing read are not listed.
        double previous = ((Number) top.get("value")).doubleValue();
        for (Map<String, Object> ranker : others) {
            double value = ((Number) ranker.get("value")).doubleValue();
            assertTrue(ranker + " read last week, below the one above", value > 0 && value <= previous);
            previous = value;
        }
        // Ten readers: the list is full, the top ranker and nine others.
        assertEquals(9, others.size());
        assertTitleNamesLastWeek(time.rankingTitleView);
        assertEveryRowDrawn(time.rankingRecycler, top, others);
        Backend.logOut();
    }

    @Test
    public void newLearnersQuizSpeakingWordRecipeAndLessonPages() throws Exception {
        phoneInAZoneOffUtcsDate();
        // Three learners with a recipe finished something of last Monday's: the recipe page ranks them.
        for (int learner = 1; learner <= 3; learner++) {
            learnerWhoFinishedLastMonday("Recipe learner");
        }
        Backend.signUpNewUser();
        ParseObject preference = TorberiaUtils.createUserPreference(true);
        preference.save();
        saveRecipeProfile();
        // A quiz answered today: from Home's reading tile, the technology tab's web article and its quiz's first answer.
        preference.put("subscriptionThemes", new ArrayList<>(Arrays.asList("technology")));
        ArticleTopActivity top = ArticleSeriesTest.openReadingFromHome(preference);
        ArticleListFragmentTest.answerTheWebArticlesQuiz(top, ArticleListFragmentTest.openTab(top, "technology", "article-sample-5"));
        String username = ParseUser.getCurrentUser().getUsername();
        assertTrue("quiz answer saved", Backend.waitFor(() -> fromServer(() -> logged(username).getMap("assessmentResults").containsKey("article-sample-5")), 30));
        // A unit studied today: from Home's speaking tile, the daily tile's first unit, its start button.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SpeakingTopActivity speaking = SpeakingTopActivityTest.openFromHome();
        OrdinaryListFragment units = SpeakingTopActivityTest.openCategory(speaking, "daily");
        Taps.tap(((ViewGroup) units.gridView.getChildAt(units.gridView.getHeaderViewsCount())).getChildAt(0));
        OrdinaryDetailActivity unit = Robolectric.buildActivity(OrdinaryDetailActivity.class, shadowOf(speaking).getNextStartedActivity()).setup().visible().get();
        assertTrue("unit loaded", Backend.waitFor(() -> unit.partFragments != null && unit.goPart1Button.isEnabled(), 30));
        Taps.tap(unit.goPart1Button);
        // A word cleared today: from Home's word tile, the daily list's choice test answered right.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        Taps.tapHomeTile(home, "word");
        WordTopActivity words = Robolectric.buildActivity(WordTopActivity.class, shadowOf(home).getNextStartedActivity()).setup().visible().get();
        assertTrue(Backend.waitFor(() -> words.pagerCells != null && words.pagerCells.size() > 3, 30));
        WordListFragment list = WordTopActivityTest.openTab(words, "daily-words");
        assertTrue(Backend.waitFor(() -> !list.wordCells.isEmpty(), 30));
        Taps.tap(list.wordChoiceTestButton);
        WordChoiceTestFragmentActivity test = Robolectric.buildActivity(WordChoiceTestFragmentActivity.class, shadowOf(words).getNextStartedActivity()).setup().visible().get();
        WordChoiceTestFragment question = WordLearningTest.currentPage(test, WordChoiceTestFragment.class);
        assertTrue(Backend.waitFor(() -> question.multipleChoiceFragment != null && question.multipleChoiceFragment.isResumed(), 30));
        int right = question.multipleChoiceFragment.choiceStringList.indexOf(question.currentWord.getDescription());
        Taps.tap(Arrays.asList(question.multipleChoiceFragment.choiceButtonA, question.multipleChoiceFragment.choiceButtonB,
                question.multipleChoiceFragment.choiceButtonC, question.multipleChoiceFragment.choiceButtonD).get(right));
        assertTrue("unit and word saved", Backend.waitFor(() -> fromServer(() -> !logged(username).getMap("readOrdinaryUnitDays").isEmpty()
                && ParseQuery.getQuery(TorberiaUtils.getWordBankName(null)).whereEqualTo("username", username).whereEqualTo("learningStatus", 2).count() == 1), 30));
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
        assertTrue(Backend.waitFor(() -> fromServer(() -> logged(username).getMap("recipeDayProgress").containsKey(yesterdayKey)), 20));

        LogActivity activity = openLogFromHome();
        assertTodaysBarCountsOne(activity, "スピーキング・英文法", 4);
        assertTodaysBarCountsOne(activity, "英単語", 5);
        assertTodaysBarCountsOne(activity, "理解度テスト", 3);
        // The learner answered no quiz last week (nor did anyone: the top row is the learner's own, at 0): no rank.
        assertEquals(View.GONE, activity.rankView.getVisibility());

        tapPage(activity, "MyRecipe");
        LogDetailRecipeFragment recipe = (LogDetailRecipeFragment) activity.detailFragments.get(6);
        assertTrue("recipe week", Backend.waitFor(() -> recipe.series != null && recipe.progressBar.getVisibility() != View.VISIBLE
                && recipe.rankingAdapter != null, 30));
        // Monday is day 0 of the graph: today's recipe has nothing done, yesterday's (when in this week) its lesson.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertEquals(today, (int) recipe.series.getX(recipe.series.getItemCount() - 1));
        assertEquals(0.0, recipe.series.getY(recipe.series.getItemCount() - 1), 0.001);
        if (today > 0) {
            assertTrue("yesterday's lesson", recipe.series.getY(recipe.series.getItemCount() - 2) > 0);
        }
        List<Map<String, Object>> learners = (List<Map<String, Object>>) recipe.rankingAdapter.rankingData.get("rankerList");
        assertTrue(learners.size() >= 2);
        assertTitleNamesLastWeek(recipe.rankingTitleView);
        assertEveryRowDrawn(recipe.rankingRecycler, (Map<String, Object>) recipe.rankingAdapter.rankingData.get("topRanker"), learners);

        tapPage(activity, "レッスン");
        LogDetailLessonFragment lessons = (LogDetailLessonFragment) activity.detailFragments.get(7);
        assertTrue("no lesson history", Backend.waitFor(() -> lessons.noHistoryText.getVisibility() == View.VISIBLE
                && lessons.progressBar.getVisibility() != View.VISIBLE, 30));
        Backend.logOut();
    }
}
