package net.torberia.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.parse.ParseCloud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.torberia.R;
import net.torberia.common.LanvatiaRecorderServiceTest;
import net.torberia.ordinary.OrdinaryDetailActivity;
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

/**
 * Speaking step lesson, opened by a tap on today's recipe row, done by taps on a phone's screen: start; step 1's
 * conversation plays its audio from the server to the end; step 2's sentence is built from its word cards and
 * checked; steps 3 and 4 play the model, count down and score the sentence spoken into the microphone (step 4's
 * bubble shows the hidden sentence); step 5 scores the similar sentence spoken on its test page, whose button is the
 * step's only one; the finish page ends the lesson with the finished progress for the recipe row, kept with the
 * reading log in the new user's UserLog. A finished lesson's start page links to its source unit, whose start and
 * writing-mode switch are on a phone's screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SpeakingStepDetailActivityTest {

    static final String SENTENCE = "I would like a cup of coffee, please.";
    static final String SIMILAR_SENTENCE = "I would like a cup of tea, please.";

    @Test
    public void theLessonIsDoneByTapsToItsFinishPage() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MyRecipeActivityTest.signUpWithAWholeProfile();
        SpeakingStepDetailActivity activity = open();
        assertTrue("recorder ready", Backend.waitFor(() -> activity.recorder.isIdle(), 10));
        Taps.tap(((SpeakingStepDetailStartFragment) activity.getFragments().get(0)).startButton);
        assertEquals(1, activity.stepPager.getCurrentItem());
        SpeakingStepDetailLearningFragment learning = (SpeakingStepDetailLearningFragment) activity.getFragments().get(1);
        assertTrue(Backend.waitFor(() -> learning.viewPager != null, 5));
        List<SpeakingStepDetailStepNFragment> steps = learning.getStepFragments();

        SpeakingStepDetailStep1Fragment step1 = (SpeakingStepDetailStep1Fragment) steps.get(0);
        Taps.tap(step1.soundButton);
        assertTrue("played", StepDetailActivityTest.playsUntil(() -> step1.stepFinishButton.getVisibility() == View.VISIBLE));
        assertEquals(2, step1.conversationCells.size());
        Taps.tap(step1.stepFinishButton);

        // Step 2: the cards tapped in the sentence's order fill its holders; the check stamps it correct.
        SpeakingStepDetailStep2Fragment step2 = (SpeakingStepDetailStep2Fragment) steps.get(1);
        assertEquals(1, learning.viewPager.getCurrentItem());
        for (String word : step2.answerWords.subList(0, step2.answerWords.size() - 1)) {
            Taps.tap(step2.wordCards.stream().filter(card -> card.isEnabled() && word.equals(card.getText())).findFirst().get());
        }
        Taps.tap(step2.stepFinishButton);
        assertSame(SpeakingStepDetailStep2Fragment.correctStampBitmap, ((BitmapDrawable) step2.stampImageView.getDrawable()).getBitmap());
        Taps.tap(step2.stepFinishButton);

        SpeakingStepDetailStep4Fragment step4 = (SpeakingStepDetailStep4Fragment) steps.get(3);
        readAloud((SpeakingStepDetailStep3Fragment) steps.get(2), SENTENCE);
        Taps.tap(step4.englishTextView);
        assertEquals(SENTENCE, step4.englishTextView.getText().toString());
        readAloud(step4, SENTENCE);

        // Step 5: the similar sentence, its one test page; scored, the lesson is complete.
        SpeakingStepDetailStep5Fragment step5 = (SpeakingStepDetailStep5Fragment) steps.get(4);
        assertEquals(4, learning.viewPager.getCurrentItem());
        assertTrue(Backend.waitFor(() -> !step5.getChildFragmentManager().getFragments().isEmpty(), 5));
        SpeakingStepDetailStep5TestFragment test = (SpeakingStepDetailStep5TestFragment) step5.getChildFragmentManager().getFragments().get(0);
        assertFalse(test.englishTextView.isShown());
        assertEquals("the test page's button alone", Arrays.asList(test.stepFinishButton), shownButtons(step5.getView(), new ArrayList<>()));
        readAloud(test, SIMILAR_SENTENCE);
        assertTrue(test.englishTextView.isShown());
        assertTrue(activity.completed);

        SpeakingStepDetailFinishFragment finish = (SpeakingStepDetailFinishFragment) steps.get(5);
        assertEquals(5, learning.viewPager.getCurrentItem());
        Taps.tap(finish.stepFinishButton);
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(100, result.getIntExtra("progress", 0));
        assertTrue(result.getBooleanExtra("finished", false));
        StepDetailActivityTest.assertLogged(activity.unit.getId());
    }

    @Test
    public void sourceLinkOpensTheUnit() throws Exception {
        MyRecipeActivityTest.signUpWithAWholeProfile();
        Map<String, Object> finished = new HashMap<>();
        finished.put("contentIds", Arrays.asList("speaking-step-1"));
        finished.put("score", 100);
        ParseCloud.callFunction("updateUserRecipeFinishFlag", finished);
        SpeakingStepDetailActivity activity = open();
        Taps.tap(((SpeakingStepDetailStartFragment) activity.getFragments().get(0)).sourceLinkTextView);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        OrdinaryDetailActivity unit = Robolectric.buildActivity(OrdinaryDetailActivity.class, intent).setup().visible().get();
        assertTrue(Backend.waitFor(() -> "はじめてのあいさつ".equals(unit.titleTextView.getText().toString()), 20));
        // On a phone's screen, the unit's start and its writing-mode switch (the reloaded unit offers it)
        shadowOf(Looper.getMainLooper()).idle();
        for (View control : new View[] {unit.goPart1Button, unit.findViewById(R.id.checkWritingModeView)}) {
            Rect rect = new Rect();
            assertTrue(control.isShown() && control.getGlobalVisibleRect(rect) && rect.height() == control.getHeight());
        }
    }

    @Test
    public void aClipThatFailsWhilePlayingLetsTheConversationGoOn() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo clip = new ShadowMediaPlayer.MediaInfo(800, 0);
            clip.scheduleErrorAtOffset(400, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return clip;
        });
        SpeakingStepDetailStep1Fragment step1 = openStep1();
        Taps.tap(step1.soundButton);
        assertTrue("played", StepDetailActivityTest.playsUntil(() -> step1.stepFinishButton.getVisibility() == View.VISIBLE));
        assertEquals(2, step1.conversationCells.size());
    }

    @Test
    public void aSecondTapShowsTheConversationOnce() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
        SpeakingStepDetailStep1Fragment step1 = openStep1();
        Taps.tap(step1.soundButton);
        Taps.tap(step1.soundButton); // again, before the first message shows (a tap takes about a second)
        assertTrue("played", StepDetailActivityTest.playsUntil(() -> step1.stepFinishButton.getVisibility() == View.VISIBLE));
        assertEquals(Arrays.asList("What would you like?", SENTENCE),
                step1.conversationCells.stream().map(cell -> cell.altText).collect(Collectors.toList()));
    }

    /** Step 1 of a new user's lesson, after the start page's tap. */
    static SpeakingStepDetailStep1Fragment openStep1() throws Exception {
        MyRecipeActivityTest.signUpWithAWholeProfile();
        SpeakingStepDetailActivity activity = open();
        Taps.tap(((SpeakingStepDetailStartFragment) activity.getFragments().get(0)).startButton);
        SpeakingStepDetailLearningFragment learning = (SpeakingStepDetailLearningFragment) activity.getFragments().get(1);
        assertTrue(Backend.waitFor(() -> learning.viewPager != null, 5));
        return (SpeakingStepDetailStep1Fragment) learning.getStepFragments().get(0);
    }

    /**
     * Taps the step's button, which plays the model sentence (step 5's test page does not) and counts three, then
     * records what the microphone hears, sentence spoken; the score shows, and the button's next tap moves on.
     */
    static void readAloud(SpeakingStepDetailStep3Fragment step, String sentence) throws Exception {
        LanvatiaRecorderServiceTest.hears(sentence);
        Taps.tap(step.stepFinishButton);
        assertTrue("scored", StepDetailActivityTest.playsUntil(() -> step.currentStatus == SpeakingStepDetailStep3Fragment.RecordingStatus.RECORDED));
        int score = Integer.parseInt(step.scoreTextView.getText().toString());
        assertTrue("score " + score, score > 0 && step.scoreView.isShown());
        Taps.tap(step.stepFinishButton);
    }

    /** The buttons shown in view, added to found. */
    static List<View> shownButtons(View view, List<View> found) {
        if (view instanceof Button && view.isShown()) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                shownButtons(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }

    /** The lesson, as today's recipe row opens it. */
    static SpeakingStepDetailActivity open() throws Exception {
        Intent intent = MyRecipeActivityTest.openTodaysRow("speakingStep");
        assertEquals(SpeakingStepDetailActivity.class.getName(), intent.getComponent().getClassName());
        SpeakingStepDetailActivity activity = Robolectric.buildActivity(SpeakingStepDetailActivity.class, intent).setup().visible().get();
        assertEquals(0, activity.stepPager.getCurrentItem());
        return activity;
    }
}
