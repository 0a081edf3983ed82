package net.torberia.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;

import net.torberia.R;
import net.torberia.common.LanvatiaRecorderServiceTest;
import net.torberia.common.PronunciationCheckView;
import net.torberia.common.TorberiaUtils;
import net.torberia.setting.BuyPlanActivity;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Word detail on a phone, opened by taps from Home's word tile: from the dictionary, the word's
 * meaning shows, the lookup is recorded in the user's word bank as searched, and the bookmark button
 * toggles the bookmark saved there; from the daily list, the pronunciation check scores a paid
 * user's recordings (again on retry) and offers an unpaid user the plans.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WordDetailActivityTest {

    @Test
    public void dictionaryWordIsRecordedAndBookmarked() throws Exception {
        WordDetailActivity activity = Robolectric.buildActivity(WordDetailActivity.class, DictionaryFragmentTest.lookUp("dead", "deadline"))
                .setup().visible().get();
        assertTrue(((TextView) activity.findViewById(R.id.descriptionTextView)).getText().toString().contains("締め切り"));

        String bank = TorberiaUtils.getWordBankName(activity);
        assertTrue(Backend.waitFor(() -> bankRow(bank) != null && bankRow(bank).getBoolean("searched"), 30));
        boolean bookmarked = bankRow(bank).getBoolean("bookmarked");
        Taps.tap(activity.bookmarkButton);
        assertTrue(Backend.waitFor(() -> bankRow(bank) != null && bankRow(bank).getBoolean("bookmarked") != bookmarked, 30));
        Backend.logOut();
    }

    /** From Home's word tile, the daily list's row of word, tapped: its detail. */
    static WordDetailActivity openFromDailyList(String word) throws Exception {
        WordTopActivity top = WordTopActivityTest.openFromHome();
        WordListFragment list = WordTopActivityTest.openTab(top, "daily-words");
        Taps.tap(WordTopActivityTest.rowOf(list.gridView, word));
        Taps.frames(list.gridView);
        return Robolectric.buildActivity(WordDetailActivity.class, shadowOf(top).getNextStartedActivity()).setup().visible().get();
    }

    /** The microphone hears word spoken (espeak-ng), then silence. */
    static void speak(String word) throws Exception {
        LanvatiaRecorderServiceTest.hears(word);
    }

    /** Taps the pronunciation check button and the panel's record button, and waits for the panel's result. */
    static PronunciationCheckView checkPronunciation(WordDetailActivity detail) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        speak(detail.wordCell.getWord());
        Taps.tap(detail.findViewById(R.id.pronunciationCheckButton));
        assertTrue("recorder ready", Backend.waitFor(() -> detail.recorderService.isIdle(), 10));
        PronunciationCheckView check = detail.pronunciationCheckView;
        Taps.tap(check.recordButton);
        assertTrue("result shown", Backend.waitFor(() -> check.state == PronunciationCheckView.State.Result, 30));
        return check;
    }

    /** A paid user's check shows a score of the recording; the retry records again and shows the second one. */
    @Test
    public void paidUsersRetryScoresASecondRecording() throws Exception {
        WordDetailActivity detail = openFromDailyList("umbrella");
        // A paid plan (101, not expired), set by the test on this session only and not saved.
        TorberiaUtils.getUserObject(detail).getUser().put("premiumType", 101);
        TorberiaUtils.getUserObject(detail).getUser().put("expireAt", new Date(System.currentTimeMillis() + 86400000L));
        PronunciationCheckView check = checkPronunciation(detail);
        assertTrue(check.scoreTextView.getText().toString().endsWith("点"));
        assertFalse(check.buyPlanButton.isShown());

        speak("umbrella");
        check.scoreTextView.setText("");
        Taps.tap(check.retryButton);
        assertTrue("second result", Backend.waitFor(() -> check.state == PronunciationCheckView.State.Result
                && check.scoreTextView.getText().toString().endsWith("点"), 30));
        Backend.logOut();
    }

    /** An unpaid user's check offers the plans instead of a score; the plan button opens them, and the user stays unpaid. */
    @Test
    public void unpaidUsersPlanButtonOpensThePlans() throws Exception {
        WordDetailActivity detail = openFromDailyList("umbrella");
        PronunciationCheckView check = checkPronunciation(detail);
        assertTrue(check.premiumTextView.isShown());
        Taps.tap(check.buyPlanButton);
        Intent plans = shadowOf(detail).getNextStartedActivity();
        assertEquals(BuyPlanActivity.class.getName(), plans.getComponent().getClassName());
        BuyPlanActivity buy = Robolectric.buildActivity(BuyPlanActivity.class, plans).setup().visible().get();
        assertTrue(Backend.waitFor(() -> buy.fetched, 30));
        assertTrue(detail.shouldUseVoiceDetect());
        Backend.logOut();
    }

    /** On a word without pronunciation audio, the check panel's model-audio button plays nothing and the panel stays. */
    @Test
    public void modelAudioButtonOfAWordWithoutAudioKeepsThePanel() throws Exception {
        WordDetailActivity detail = openFromDailyList("umbrella");
        assertTrue(Backend.waitFor(() -> detail.soundBox.getVisibility() == View.INVISIBLE, 30)); // no audio for the word
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Taps.tap(detail.findViewById(R.id.pronunciationCheckButton));
        PronunciationCheckView check = detail.pronunciationCheckView;
        Taps.tap(check.audioButton);
        assertTrue(check.isShown());
        assertFalse(detail.isFinishing());
        Backend.logOut();
    }

    private static ParseObject bankRow(String bank) {
        try {
            return ParseQuery.getQuery(bank).whereEqualTo("username", Backend.USERNAME).whereEqualTo("word", "deadline").getFirst();
        } catch (Exception e) {
            return null;
        }
    }
}
