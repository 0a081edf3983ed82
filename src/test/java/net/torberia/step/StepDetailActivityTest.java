package net.torberia.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.torberia.recipe.MyRecipeActivityTest;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Article step lesson, opened by a tap on today's recipe row, done by taps on a phone's screen: start, step 1 plays
 * the sentence's audio from the server to the end before its finish button shows, the slashes' translation is shown,
 * steps 4 and 5 record after their count of three and stop at a tap (step 5's sentence hidden under its seal until
 * "show text"), step 6 is listened to and finished; the result carries the finished progress for the recipe row that
 * opened it, kept with the reading log in the new user's one UserLog row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class StepDetailActivityTest {

    @Test
    public void finishingTheLastStepReportsFullProgress() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MyRecipeActivityTest.signUpWithAWholeProfile();
        Intent intent = MyRecipeActivityTest.openTodaysRow("articleStep");
        assertEquals(StepDetailActivity.class.getName(), intent.getComponent().getClassName());
        StepDetailActivity activity = Robolectric.buildActivity(StepDetailActivity.class, intent).setup().visible().get();

        Taps.tap(((StepDetailStartFragment) activity.getFragments().get(0)).startButton);
        assertEquals(1, activity.stepPager.getCurrentItem());
        StepDetailLearningFragment learning = (StepDetailLearningFragment) activity.getFragments().get(1);
        assertTrue(Backend.waitFor(() -> learning.viewPager != null, 5));
        List<StepDetailStepNFragment> steps = learning.getStepFragments();

        StepDetailStep1Fragment step1 = (StepDetailStep1Fragment) steps.get(0);
        Taps.tap(step1.soundButton);
        assertEquals(View.INVISIBLE, step1.finishButton.getVisibility());
        assertTrue("listened", playsUntil(() -> step1.finishButton.getVisibility() == View.VISIBLE));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(activity.mediaPlayer).getState());
        assertEquals(DataSource.toDataSource(activity.unit.audioFileURL), shadowOf(activity.mediaPlayer).getDataSource());
        Taps.tap(step1.finishButton);
        Taps.tap(steps.get(1).finishButton);

        // Step 3: the first tap shows the slashes' translation, the second moves on.
        StepDetailStep3Fragment step3 = (StepDetailStep3Fragment) steps.get(2);
        Taps.tap(step3.finishButton);
        assertTrue(step3.stepFinished);
        Taps.tap(step3.finishButton);

        // Steps 4 and 5: recording starts after the count of three, a tap stops it, the next tap moves on.
        for (int step = 3; step < 5; step++) {
            StepDetailStep4Fragment recording = (StepDetailStep4Fragment) steps.get(step);
            assertEquals(step, learning.viewPager.getCurrentItem());
            Taps.tap(recording.finishButton);
            assertTrue("recording", playsUntil(() -> recording.status == StepDetailStep4Fragment.RecordingStatus.NOW_RECORDING));
            if (recording instanceof StepDetailStep5Fragment) {
                assertTrue("hidden while recording", sealed((StepDetailStep5Fragment) recording));
            }
            Taps.tap(recording.finishButton);
            assertEquals(View.VISIBLE, recording.afterRecordingView.getVisibility());
            assertFalse("recording mark gone", recording.nowRecordingImage.isShown());
            if (recording instanceof StepDetailStep5Fragment) {
                StepDetailStep5Fragment step5 = (StepDetailStep5Fragment) recording;
                assertTrue("hidden once recorded", sealed(step5));
                Taps.tap(step5.showTextButton);
                Rect sentence = new Rect();
                assertTrue("shown", !step5.sealView.isShown() && step5.articleView.getGlobalVisibleRect(sentence) && sentence.height() > 0);
            }
            Taps.tap(recording.finishButton);
        }

        StepDetailStep6Fragment step6 = (StepDetailStep6Fragment) steps.get(5);
        Taps.tap(step6.soundButton);
        assertTrue("listened", playsUntil(() -> step6.finishButton.getVisibility() == View.VISIBLE));
        Taps.tap(step6.finishButton);

        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(100, result.getIntExtra("progress", 0));
        assertTrue(result.getBooleanExtra("finished", false));
        assertLogged(activity.unit.getId());
    }

    /** Whether step 5's seal is shown over all that the screen shows of the sentence, at its size, opaque. */
    private static boolean sealed(StepDetailStep5Fragment step) {
        Rect seal = new Rect();
        Rect sentence = new Rect();
        return step.sealView.isShown() && step.sealView.getGlobalVisibleRect(seal) && step.articleView.getGlobalVisibleRect(sentence)
                && seal.equals(sentence) && step.sealView.getBackground() != null
                && step.sealView.getBackground().getOpacity() == PixelFormat.OPAQUE;
    }

    /**
     * Runs the looper's clock (audio, delays) along with real time (the server, the recorder, the study timer) until
     * condition holds, up to a minute.
     */
    static boolean playsUntil(BooleanSupplier condition) throws InterruptedException {
        for (int second = 0; second < 60; second++) {
            if (Backend.waitFor(condition, 1)) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return false;
    }

    /** The lesson's end saved the step's recipe progress (100) and the reading log: one UserLog row for the new user. */
    static void assertLogged(String step) throws Exception {
        ParseQuery<ParseObject> logs = ParseQuery.getQuery("UserLog").whereEqualTo("username", ParseUser.getCurrentUser().getUsername());
        assertTrue("logged", Backend.waitFor(() -> {
            try {
                List<ParseObject> rows = logs.find();
                return rows.stream().anyMatch(row -> row.getMap("recipeProgress") != null
                        && Integer.valueOf(100).equals(row.getMap("recipeProgress").get(step)))
                        && rows.stream().anyMatch(row -> row.get("readingLog") != null);
            } catch (Exception e) {
                return false;
            }
        }, 20));
        assertEquals(1, logs.count());
    }
}
