package net.torberia.obberix;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Arrays;
import java.util.Map;

import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * TOEIC part 5: finishing the test with two of three questions right saves the unit's score (66)
 * in the user's UserLog through saveToeicPart5Result.
 */
@RunWith(RobolectricTestRunner.class)
public class ToeicPart5DetailActivityTest {

    @Test
    public void finishedTestSavesTheScore() throws Exception {
        Backend.logIn();
        ParseObject unitRow = ParseQuery.getQuery("ToeicPart5Unit").whereEqualTo("name", "toeic5-unit-1").getFirst();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToeicPart5DetailActivity.class);
        intent.putExtra("unit", (java.io.Serializable) new ToeicPart5CellObject(unitRow));
        ToeicPart5DetailActivity activity = Robolectric.buildActivity(ToeicPart5DetailActivity.class, intent).setup().get();
        activity.onStartClicked();
        activity.onTestCompleted(Arrays.asList(0, 1));
        assertTrue(Backend.waitFor(() -> {
            try {
                ParseObject log = ParseQuery.getQuery("UserLog").whereEqualTo("username", Backend.USERNAME).getFirst();
                Map<String, Object> results = log.getMap("toeicPart5Result");
                Map<String, Object> result = results == null ? null : (Map<String, Object>) results.get("toeic5-unit-1");
                return result != null && ((Number) result.get("score")).intValue() >= 66;
            } catch (Exception e) {
                return false;
            }
        }, 30));
        Backend.logOut();
    }
}
