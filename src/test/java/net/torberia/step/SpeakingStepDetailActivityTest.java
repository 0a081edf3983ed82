package net.torberia.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.parse.ParseQuery;

import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Speaking step lesson: the lesson row from the server opens on its start page, and start moves
 * on to the learning steps with the lesson's conversation.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakingStepDetailActivityTest {

    @Test
    public void startOpensTheLearningSteps() throws Exception {
        Backend.logIn();
        SpeakingStepCellObject unit = new SpeakingStepCellObject(ParseQuery.getQuery("SpeakingStep").whereEqualTo("name", "speaking-step-1").getFirst());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeakingStepDetailActivity.class);
        intent.putExtra("unit", unit);
        SpeakingStepDetailActivity activity = Robolectric.buildActivity(SpeakingStepDetailActivity.class, intent).setup().get();
        assertEquals(0, activity.stepPager.getCurrentItem());

        activity.onStartClicked();
        assertEquals(1, activity.stepPager.getCurrentItem());
        assertTrue(activity.started);
        assertEquals("I would like a cup of coffee, please.", unit.getLastTurn().get("english"));
    }
}
