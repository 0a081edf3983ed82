package net.torberia.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.parse.ParseUser;

import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Exam score: the exams come from ParseConfig "examScore"; the chosen one is saved on the user. */
@RunWith(RobolectricTestRunner.class)
public class ExamScoreSettingActivityTest {

    @Test
    public void savesTheChosenExamOnTheUser() throws Exception {
        Backend.logIn();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        ExamScoreSettingActivity exam = Robolectric.buildActivity(ExamScoreSettingActivity.class).setup().get();
        assertTrue(Backend.waitFor(() -> exam.examSpinner.getAdapter() != null && exam.examSpinner.getAdapter().getCount() == 3, 30));

        exam.examSpinner.setSelection(2);
        exam.examSpinner.getOnItemSelectedListener().onItemSelected(exam.examSpinner, null, 2, 2);
        assertTrue(Backend.waitFor(() -> "eiken".equals(exam.selectedExamName), 10));
        exam.clickBackButton(null);

        assertTrue(Backend.waitFor(() -> {
            try {
                Map<String, Object> profile = ParseUser.getCurrentUser().fetch().getMap("recipeProfile");
                return profile != null && "eiken".equals(profile.get("exam"));
            } catch (Exception e) {
                return false;
            }
        }, 30));
        assertTrue(exam.isFinishing());
        Backend.logOut();
    }
}
