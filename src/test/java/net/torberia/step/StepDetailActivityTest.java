package net.torberia.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.time.Duration;
import java.util.List;



import net.torberia.recipe.MyRecipeActivityTest;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Article step lesson, opened from today's recipe: start, step 1 plays the sentence's audio from the server to the
 * end before its finish button shows, go through the six steps, and the result carries the
 * finished progress for the recipe row that opened it, kept in the new user's one UserLog row.
 */
@RunWith(RobolectricTestRunner.class)
public class StepDetailActivityTest {

    @Test
    public void finishingTheLastStepReportsFullProgress() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
        Intent intent = MyRecipeActivityTest.openArticleStepOfAWholeProfile();
        StepDetailActivity activity = Robolectric.buildActivity(StepDetailActivity.class, intent).setup().get();

        activity.onStartClicked();
        assertEquals(1, activity.stepPager.getCurrentItem());
        StepDetailLearningFragment learning = (StepDetailLearningFragment) activity.getFragments().get(1);
        Backend.waitFor(() -> learning.viewPager != null, 5);
        StepDetailStep1Fragment step1 = (StepDetailStep1Fragment) learning.getStepFragments().get(0);
        step1.soundButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, step1.finishButton.getVisibility());
        for (int second = 0; second < 20 && step1.finishButton.getVisibility() != View.VISIBLE; second++) {
            Backend.waitFor(() -> false, 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(View.VISIBLE, step1.finishButton.getVisibility());
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(activity.mediaPlayer).getState());
        assertEquals(DataSource.toDataSource(activity.unit.audioFileURL), shadowOf(activity.mediaPlayer).getDataSource());
        for (int i = 0; i < learning.getStepFragments().size(); i++) {
            learning.onStepFinished();
        }

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(100, result.getIntExtra("progress", 0));
        assertTrue(result.getBooleanExtra("finished", false));

        // The lesson's end saved the recipe progress and the reading log: one UserLog row for the new user.
        ParseQuery<ParseObject> logs = ParseQuery.getQuery("UserLog").whereEqualTo("username", ParseUser.getCurrentUser().getUsername());
        assertTrue(Backend.waitFor(() -> {
            try {
                List<ParseObject> rows = logs.find();
                return rows.stream().anyMatch(row -> row.get("recipeProgress") != null) && rows.stream().anyMatch(row -> row.get("readingLog") != null);
            } catch (Exception e) {
                return false;
            }
        }, 20));
        assertEquals(1, logs.count());
    }
}
