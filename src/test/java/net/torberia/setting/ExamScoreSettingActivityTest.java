/*
 * Drives the exam choice end to end for a new user: the account screen's exam row opens the exam
 * screen, a pick is made from its spinner, and the screen is left. The choice is then checked
 * twice, once in the account row drawn afresh and once in the preference fetched back from the
 * server.
 */
package net.torberia.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * Exam score, opened from the account's exam row: the exams come from ParseConfig "examScore"; the chosen one is saved
 * in the user preference's recipeProfile, where the account row reads it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamScoreSettingActivityTest {

    @Test
    public void theChosenExamShowsOnTheAccountRow() throws Exception {
        Backend.signUpNewUser();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        // The exam row is clicked only after the account screen holds its exam list.
        assertTrue(Backend.waitFor(() -> account.examScores != null, 30));
        account.getListAdapter().getView(11, null, account.getListView()).findViewById(R.id.settingButton).performClick();
        // The exam screen is built from the intent the row started for a result, so it gets
        // whatever extras the account screen put in it.
        ExamScoreSettingActivity exam = Robolectric.buildActivity(ExamScoreSettingActivity.class,
                shadowOf(account).getNextStartedActivityForResult().intent).setup().get();
        assertTrue(Backend.waitFor(() -> exam.examSpinner.getAdapter() != null && exam.examSpinner.getAdapter().getCount() == 3, 30));

        exam.examSpinner.setSelection(2);
        // The listener is called by hand with position 2, so the pick does not depend on the
        // spinner dispatching its own selection event.
        exam.examSpinner.getOnItemSelectedListener().onItemSelected(exam.examSpinner, null, 2, 2);
        assertTrue(Backend.waitFor(() -> "eiken".equals(exam.selectedExamName), 10));
        exam.findViewById(R.id.backButton).performClick();
        assertTrue(exam.isFinishing());

        // A new row view is taken from the adapter, so the text reflects what the account screen
        // reads now; the expected label keeps its trailing space.
        assertEquals("英検 ", ((TextView) account.getListAdapter().getView(11, null, account.getListView())
                .findViewById(R.id.mainTextView)).getText().toString());
        ParseObject preference = TorberiaUtils.getUserPreferences(account);
        assertTrue(Backend.waitFor(() -> {
            try {
                // Each poll fetches the preference by id from the server; any exception counts as
                // not yet saved, so the poll keeps trying.
                Map<String, Object> profile = ParseQuery.getQuery(preference.getClassName()).get(preference.getObjectId()).getMap("recipeProfile");
                return profile != null && "eiken".equals(profile.get("exam"));
            } catch (Exception e) {
                return false;
            }
        }, 30));
        Backend.logOut();
    }
}
