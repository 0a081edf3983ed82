package net.torberia.step;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import com.parse.ParseQuery;

import java.time.Duration;

import net.torberia.R;
import net.torberia.ordinary.OrdinaryDetailActivity;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Speaking step lesson: the lesson row from the server opens on its start page; start moves on to
 * step 1, whose conversation plays its audio from the server to the end, and the step's finish
 * button leads on to the next steps. The start page's link opens the lesson's source unit, whose start and
 * writing-mode switch are on a phone's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakingStepDetailActivityTest {

    @Test
    public void stepOnePlaysTheConversationAndLeadsOn() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
        SpeakingStepDetailActivity activity = open();
        ((SpeakingStepDetailStartFragment) activity.getFragments().get(0)).startButton.performClick();
        assertEquals(1, activity.stepPager.getCurrentItem());
        assertTrue(activity.started);
        SpeakingStepDetailLearningFragment learning = (SpeakingStepDetailLearningFragment) activity.getFragments().get(1);
        assertTrue(Backend.waitFor(() -> learning.viewPager != null, 5));
        SpeakingStepDetailStep1Fragment step1 = (SpeakingStepDetailStep1Fragment) learning.getStepFragments().get(0);

        step1.soundButton.performClick();
        for (int second = 0; second < 20 && step1.stepFinishButton.getVisibility() != View.VISIBLE; second++) {
            Backend.waitFor(() -> false, 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(View.VISIBLE, step1.stepFinishButton.getVisibility());
        assertEquals(2, step1.conversationCells.size());
        step1.stepFinishButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, learning.viewPager.getCurrentItem());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void sourceLinkOpensTheUnit() throws Exception {
        SpeakingStepDetailActivity activity = open();
        ((SpeakingStepDetailStartFragment) activity.getFragments().get(0)).sourceLinkTextView.performClick();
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

    static SpeakingStepDetailActivity open() throws Exception {
        Backend.logIn();
        SpeakingStepCellObject unit = new SpeakingStepCellObject(ParseQuery.getQuery("SpeakingStep").whereEqualTo("name", "speaking-step-1").getFirst());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpeakingStepDetailActivity.class);
        intent.putExtra("unit", unit);
        SpeakingStepDetailActivity activity = Robolectric.buildActivity(SpeakingStepDetailActivity.class, intent).setup().get();
        assertEquals(0, activity.stepPager.getCurrentItem());
        return activity;
    }
}
