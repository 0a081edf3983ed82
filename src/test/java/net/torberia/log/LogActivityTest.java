package net.torberia.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The learning log: the first page graphs the reading time saved today and ranks last week's readers by display
 * name; a new learner's quiz page counts the question answered today, the recipe page shows the week of the recipe
 * made, and the lesson page has no history.
 */
@RunWith(RobolectricTestRunner.class)
public class LogActivityTest {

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

        LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
        LogDetailGraphFragment time = (LogDetailGraphFragment) activity.detailFragments.get(0);
        assertEquals("time", time.pageKey);
        assertTrue(Backend.waitFor(() -> time.dailySeries != null && time.dailySeries.getItemCount() == 7
                && time.dailySeries.getY(6) >= 2.0 && time.rankingAdapter != null, 30));
        Map<String, Object> top = (Map<String, Object>) time.rankingAdapter.rankingData.get("topRanker");
        assertEquals("Ranker " + user.getUsername(), top.get("displayName"));
        List<Map<String, Object>> others = (List<Map<String, Object>>) time.rankingAdapter.rankingData.get("rankerList");
        assertFalse(others.stream().anyMatch(ranker -> top.get("displayName").equals(ranker.get("displayName"))));
        Backend.logOut();
    }

    @Test
    public void newLearnersQuizRecipeAndLessonPages() throws Exception {
        Backend.signUpNewUser();
        TorberiaUtils.createUserPreference(true).save();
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
        Map<String, Object> answer = new HashMap<>();
        answer.put("assessmentNo", 1);
        answer.put("choseOptionNo", 2);
        answer.put("correct", true);
        Map<String, Object> assessment = new HashMap<>();
        assessment.put("name", "article-sample-1");
        assessment.put("result", answer);
        ParseCloud.callFunction("updateArticleAssessmentResult", assessment);
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);

        LogActivity activity = Robolectric.buildActivity(LogActivity.class).setup().get();
        activity.logDetailPager.setCurrentItem(3);
        LogDetailGraphFragment quiz = (LogDetailGraphFragment) activity.detailFragments.get(3);
        assertTrue("quiz answered today", Backend.waitFor(() -> quiz.dailySeries != null && quiz.dailySeries.getY(6) == 1.0, 30));

        activity.logDetailPager.setCurrentItem(6);
        LogDetailRecipeFragment recipe = (LogDetailRecipeFragment) activity.detailFragments.get(6);
        assertTrue("recipe week", Backend.waitFor(() -> recipe.series != null && recipe.progressBar.getVisibility() != View.VISIBLE, 30));

        activity.logDetailPager.setCurrentItem(7);
        LogDetailLessonFragment lessons = (LogDetailLessonFragment) activity.detailFragments.get(7);
        assertTrue("no lesson history", Backend.waitFor(() -> lessons.noHistoryText.getVisibility() == View.VISIBLE
                && lessons.progressBar.getVisibility() != View.VISIBLE, 30));
        Backend.logOut();
    }
}
