/*
 * Opens the part 7 detail screen for unit 1 with a signed-in user and waits for the questions to
 * load. It answers two questions, checks them and finishes. Both the result in the result intent
 * and the list saved in the user's UserLog row must record unit 1.
 */
package net.torberia.welnelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * TOEIC part 7: the unit's part loads from the server, the learner marks answers and checks them,
 * and finishing stores the unit's result in UserLog and hands it back to the list.
 */
@RunWith(RobolectricTestRunner.class)
public class ToeicPart7DetailActivityTest {

    @Test
    public void answeringThePartSavesAndReturnsTheResult() throws Exception {
        Backend.logIn();
        ToeicPart7CellObject unit = new ToeicPart7CellObject();
        unit.unitNo = 1;
        unit.unitTitle = "社内メール";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToeicPart7DetailActivity.class);
        intent.putExtra("targetUnit", unit.getSerializableObject());
        ToeicPart7DetailActivity activity = Robolectric.buildActivity(ToeicPart7DetailActivity.class, intent).setup().get();
        // questionAdapter is set once the part has loaded from the server; until then there are no
        // questions to answer.
        assertTrue(Backend.waitFor(() -> activity.questionAdapter != null, 30));

        // Question 1: (B) is correct; question 2: (A) is wrong.
        View row = new View(activity);
        // One bare view is reused as the tapped row: its id names the chosen answer and its tag
        // the question index. Both are read when clickAnswerRow runs.
        row.setId(R.id.answerBContainerViewGroup);
        row.setTag(0);
        activity.clickAnswerRow(row);
        row.setId(R.id.answerAContainerViewGroup);
        row.setTag(1);
        activity.clickAnswerRow(row);
        activity.clickCheckAnswerButton(null);
        activity.clickNextButton(null);

        ToeicPart7Result result = (ToeicPart7Result) shadowOf(activity).getResultIntent().getSerializableExtra("result");
        assertEquals(1, result.unitNo);
        // correct is 1 for the right answer B on question 0 and 0 for the wrong answer A on
        // question 1.
        assertEquals(1, result.parts.get(0).correct);
        assertEquals(0, result.parts.get(1).correct);
        assertTrue(Backend.waitFor(() -> {
            try {
                ParseObject log = ParseQuery.getQuery("UserLog").whereEqualTo("username", Backend.USERNAME).getFirst();
                List<Object> saved = log.getList("toeicPart7Result");
                // unitNo is compared through Integer.equals, so the stored number has to come back
                // as an Integer; a Long would not match.
                return saved != null && saved.stream().anyMatch(item -> Integer.valueOf(1).equals(((Map) item).get("unitNo"))
                        && Boolean.TRUE.equals(((Map) item).get("isCompleted")));
            } catch (Exception e) {
                return false;
            }
        }, 30));
        Backend.logOut();
    }
}
