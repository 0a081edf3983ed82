package net.torberia.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.torberia.R;
import net.torberia.common.MultipleChoiceTestFragment;
import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;
import net.torberia.unlock.UnlockStartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Learning from a word list's page (daily-words): the flash cards, the choice test and the spelling
 * test open from its buttons, and answers change the word's learning progress in the user's word
 * bank on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WordLearningTest {

    /** Clears the progress the test made, as the scope "not yet learned" hides learned words from the page. */
    @After
    public void resetAndLogOut() throws Exception {
        for (String key : List.of("daily-words", "searched")) {
            Map<String, Object> params = new HashMap<>(Map.of("wordBookKeyName", key, "testType", -1));
            params.put("wordBankShardKey", TorberiaUtils.getShardKey(null));
            ParseCloud.callFunction("resetWordBankLearningProgress", params);
        }
        Backend.logOut();
    }

    /** From Home's word tile, opens the list page of daily-words, taps the button and starts the screen it asks for. */
    static <T extends AbstractWordLearningFragmentActivity> T openFromListPage(Class<T> type, Function<WordListFragment, Button> button) throws Exception {
        WordTopActivity top = WordTopActivityTest.openFromHome();
        WordListFragment page = WordTopActivityTest.openTab(top, "daily-words");
        assertTrue(Backend.waitFor(() -> !page.wordCells.isEmpty(), 30));
        Taps.tap(button.apply(page));
        Intent intent = shadowOf(top).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    public static <F extends Fragment> F currentPage(AbstractWordLearningFragmentActivity activity, Class<F> type) throws Exception {
        Object[] page = new Object[1];
        assertTrue(Backend.waitFor(() -> activity.pagerAdapter != null && activity.pagerAdapter.parameter != null
                && type.isInstance(page[0] = activity.pagerAdapter.instantiateItem(activity.viewPager, activity.viewPager.getCurrentItem())), 30));
        return type.cast(page[0]);
    }

    static int bankCount(String word, String field) {
        try {
            ParseObject row = ParseQuery.getQuery(TorberiaUtils.getWordBankName(null)).whereEqualTo("username", Backend.USERNAME)
                    .whereEqualTo("word", word).getFirst();
            return row.getInt(field);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Answers the choice test page shown with choice C or D, below a phone's page: the one with the right meaning
     * where one of them has it, else D; waits for the answer's count on the server.
     */
    static void answerChoiceTest(AbstractWordLearningFragmentActivity activity) throws Exception {
        WordChoiceTestFragment page = currentPage(activity, WordChoiceTestFragment.class);
        assertTrue(Backend.waitFor(() -> page.multipleChoiceFragment != null && page.multipleChoiceFragment.isResumed(), 30));
        MultipleChoiceTestFragment test = page.multipleChoiceFragment;
        String word = page.currentWord.getWord();
        int made = bankCount(word, "madeChoiceCount");
        int passed = bankCount(word, "passedChoiceCount");
        int right = test.choiceStringList.indexOf(page.currentWord.getDescription());
        int chosen = right >= 2 ? right : 3;
        Taps.tap(chosen == 2 ? test.choiceButtonC : test.choiceButtonD);
        int passedNow = passed + (chosen == right ? 1 : 0);
        assertTrue(Backend.waitFor(() -> bankCount(word, "madeChoiceCount") == made + 1 && bankCount(word, "passedChoiceCount") == passedNow, 30));
    }

    @Test
    public void choiceTestAnswerCountsOnTheServer() throws Exception {
        answerChoiceTest(openFromListPage(WordChoiceTestFragmentActivity.class, page -> page.wordChoiceTestButton));
    }

    /** Learning by status from the unlock start: searched words not yet learned come as choice tests. */
    @Test
    public void learningByStatusStartsWithChoiceTests() throws Exception {
        Backend.logIn();
        for (String word : List.of("borrow", "quiet")) { // looked up in the dictionary, as an article's word is
            List<ParseObject> rows = ParseQuery.getQuery(TorberiaUtils.getWordBankName(null)).whereEqualTo("username", Backend.USERNAME)
                    .whereEqualTo("word", word).find();
            ParseObject row = rows.isEmpty() ? TorberiaUtils.createWordObject(word, "-", true, null) : rows.get(0);
            row.put("searched", true);
            row.save();
        }
        UnlockStartActivity unlock = Robolectric.buildActivity(UnlockStartActivity.class).setup().visible().get();
        ArrayList<View> start = new ArrayList<>();
        unlock.getWindow().getDecorView().findViewsWithText(start, "単語クイズをはじめる", View.FIND_VIEWS_WITH_TEXT);
        Taps.tap(start.get(0));
        Intent intent = shadowOf(unlock).getNextStartedActivity();
        answerChoiceTest(Robolectric.buildActivity(WordLearningAccordingToStatusFragmentActivity.class, intent).setup().get());
    }

    /** Taps, for each of letters, a card of that letter not yet taken. */
    static void spell(WordSpellingTestFragment page, String letters) {
        for (char letter : letters.toCharArray()) {
            Taps.tap(page.cardViews.stream().filter(card -> card.isEnabled() && card.getText().equals(String.valueOf(letter))).findFirst().get());
        }
        Taps.frames(page.flipper);
    }

    /** The spelling page takes letters from tapped cards: first in a wrong order, then, tried again, right. */
    @Test
    public void spellingTestTakesTappedCardsWrongAndRight() throws Exception {
        // The right/wrong sounds (res/raw) play through Robolectric's media player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        WordSpellingTestFragmentActivity activity = openFromListPage(WordSpellingTestFragmentActivity.class, page -> page.wordSpellingTestButton);
        WordSpellingTestFragment page = currentPage(activity, WordSpellingTestFragment.class);
        assertTrue(Backend.waitFor(() -> page.wordCell != null && page.wordCell.bankObject != null && page.cardViews != null, 30));
        String word = page.targetWord;
        int made = bankCount(word, "madeQuestionCount");
        int passed = bankCount(word, "passedSpellingCount");

        spell(page, word.charAt(1) + word.substring(0, 1) + word.substring(2));
        assertEquals("不正解", page.judgeTextView.getText().toString());
        assertTrue(Backend.waitFor(() -> bankCount(word, "madeQuestionCount") == made + 1, 30));
        assertEquals(passed, bankCount(word, "passedSpellingCount"));

        Taps.tap(page.tryAgainButton);
        Taps.frames(page.flipper);
        spell(page, word);
        assertEquals("正解", page.judgeTextView.getText().toString());
        assertTrue(Backend.waitFor(() -> bankCount(word, "madeQuestionCount") == made + 2 && bankCount(word, "passedSpellingCount") == passed + 1, 30));
    }

    /** Left at the list's last word, the flash cards open again at that word. */
    @Test
    public void flashCardsReopenAtTheListsLastWord() throws Exception {
        FlashCardFragmentActivity activity = openFromListPage(FlashCardFragmentActivity.class, page -> page.flashCardButton);
        currentPage(activity, FlashCardFragment.class);
        assertTrue(Backend.waitFor(() -> activity.loadedAllWordBankRecord, 30));
        while (activity.viewPager.getCurrentItem() < activity.totalCount - 1) {
            Taps.tap(activity.findViewById(R.id.nextButton));
        }
        String word = activity.getCurrentWordCell().getWord();
        Taps.tap(activity.findViewById(R.id.backButton));

        FlashCardFragmentActivity again = openFromListPage(FlashCardFragmentActivity.class, page -> page.flashCardButton);
        currentPage(again, FlashCardFragment.class);
        assertTrue(Backend.waitFor(() -> again.forwardedHorizontalPage, 30));
        assertEquals(word, again.getCurrentWordCell().getWord());
    }

    @Test
    public void flashCardsKeepTheLastWordOnTheServer() throws Exception {
        FlashCardFragmentActivity activity = openFromListPage(FlashCardFragmentActivity.class, page -> page.flashCardButton);
        currentPage(activity, FlashCardFragment.class);
        Taps.tap(activity.findViewById(R.id.nextButton));
        String word = activity.getCurrentWordCell().getWord();
        String key = TorberiaUtils.getLastWordField(activity.wordList, TorberiaUtils.TorberiaWordLearningType.WordLearningTypeFlashCard, activity).getKeyString();
        Taps.tap(activity.findViewById(R.id.backButton));
        assertTrue(Backend.waitFor(() -> {
            try {
                ParseObject preference = ParseQuery.getQuery("UserPreference").whereEqualTo("username", Backend.USERNAME).getFirst();
                return word.equals(preference.getMap("flashCard").get(key));
            } catch (Exception e) {
                return false;
            }
        }, 30));
    }
}
