package net.torberia.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvatia.media.AudioPlayer;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.torberia.R;
import net.torberia.common.LanvatiaRecorderService;
import net.torberia.common.LanvatiaRecorderServiceTest;
import net.torberia.common.TorberiaUtils;
import net.torberia.home.HomeActivity;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The recipe wizard, opened from Home's recipe guide by taps on a phone's screen. Made at once: start, making (the
 * profile is saved on the server), finish, then today's recipe opens, and the settings open on that profile. With
 * the placement test, a new user: start (the back button steps back from the conditions), conditions, the test's
 * pages (speaking, listening, word choice, reading, writing, spelling, article listening) answered, the result, the
 * study time dragged on the conditions bar; the recipe is made with the levels and the time. The regular placement
 * test, opened as the recipe's test row opens it: answered, the result shown and the levels saved; its spoken answer
 * plays back from the answer's cell; left for another app and back midway, its conversation shows each line once,
 * and a spoken answer is asked for again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class RecipeStartActivityTest {

    @Test
    public void makingSavesTheProfileTheSettingsOpenOn() throws Exception {
        String username = Backend.signUpNewUser().getUsername();
        ParseObject stored = TorberiaUtils.createUserPreference(true);
        stored.put("recipeProfile", new HashMap<>(Map.of("timeInDay", 20)));
        stored.save();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        RecipeStartActivity activity = openFromHome(R.id.makeMyRecipeSoonButton);
        assertEquals(3, activity.fragments.size());
        // Home's first visit saves the step flags into the same profile in the background; a user's tap comes later.
        assertTrue(Backend.waitFor(() -> {
            Map<String, Object> saved = savedProfile(username);
            return saved != null && saved.containsKey("speakingStep");
        }, 20));

        Taps.tap(page(activity).getView().findViewById(R.id.makeButton));
        assertTrue("profile saved", Backend.waitFor(() -> {
            Map<String, Object> saved = savedProfile(username);
            return saved != null && "withoutTest".equals(saved.get("testType"));
        }, 20));
        showTheRecipe(activity);

        // The settings open on the profile made, and leaving them keeps its study time (20 min).
        RecipeSettingActivity settings = Robolectric.buildActivity(RecipeSettingActivity.class).setup().visible().get();
        assertTrue(Backend.waitFor(() -> settings.timeSeekBar.getVisibility() == View.VISIBLE, 10));
        Taps.tap(settings.findViewById(R.id.backButton));
        assertTrue("study time kept", Backend.waitFor(() -> {
            Map<String, Object> saved = savedProfile(username);
            return saved.containsKey("makeArticleWriting") && ((Number) saved.get("timeInDay")).intValue() == 20;
        }, 10));
        Backend.logOut();
    }

    @Test
    public void aNewUserPassesThePlacementTestToTheStudyTime() throws Exception {
        String username = Backend.signUpNewUser().getUsername();
        TorberiaUtils.createUserPreference(true).save();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        speaks("Nice to meet you too.");
        RecipeStartActivity activity = openFromHome(R.id.makeMyRecipeWithTestButton);
        Taps.tap(page(activity).getView().findViewById(R.id.makeButton));
        Taps.tap(activity.backButton);
        assertEquals(0, activity.viewPager.getCurrentItem());
        Taps.tap(page(activity).getView().findViewById(R.id.makeButton));
        // The exam question shows its choice once the config has come.
        RecipeConditionFragment exam = (RecipeConditionFragment) page(activity);
        assertTrue("exam shown", Backend.waitFor(() -> exam.examSpinner.getSelectedItem() != null && exam.selectedExam != null, 30));
        Taps.tap(exam.getView().findViewById(R.id.okButton));

        answerTheTest(activity);
        RecipeFinalConditionFragment conditions = (RecipeFinalConditionFragment) page(activity);
        assertTrue(Backend.waitFor(() -> conditions.timeSeekBar.getVisibility() == View.VISIBLE, 10));
        // Dragged to its end, the bar picks the last study time (60 min); OK makes the recipe.
        RecipeSettingActivityTest.drag(conditions.timeSeekBar, 1f);
        Taps.tap(conditions.okButton);
        assertTrue("study time and levels saved", Backend.waitFor(() -> {
            Map<String, Object> saved = savedProfile(username);
            return saved != null && "initial".equals(saved.get("testType")) && ((Number) saved.get("timeInDay")).intValue() == 60
                    && ((Map) saved.get("skillLevel10")).size() == 6;
        }, 20));
        showTheRecipe(activity);
        Backend.logOut();
    }

    @Test
    public void placementTestSavesTheLevels() throws Exception {
        String username = Backend.signUpNewUser().getUsername();
        ParseObject stored = TorberiaUtils.createUserPreference(true);
        Map<String, Object> profile = new HashMap<>();
        profile.put("exam", "none");
        profile.put("level10", 4);
        stored.put("recipeProfile", profile);
        stored.save();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        speaks("Nice to meet you too.");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipeStartActivity.class);
        intent.putExtra("retest", true);
        intent.putExtra("regularTest", true);
        intent.putExtra("skippedExam", true);
        RecipeStartActivity activity = Robolectric.buildActivity(RecipeStartActivity.class, intent).setup().visible().get();
        answerTheTest(activity);
        assertTrue("levels saved", Backend.waitFor(() -> {
            Map<String, Object> saved = savedProfile(username);
            return saved != null && "regular".equals(saved.get("testType")) && ((Map) saved.get("skillLevel10")).size() == 6;
        }, 30));
        Backend.logOut();
    }

    @Test
    public void theTestKeepsItsPlaceAndAnUntickedAnswerIsNone() throws Exception {
        ActivityController<RecipeStartActivity> controller = Robolectric.buildActivity(RecipeStartActivity.class, regularTestOfANewUser()).setup().visible();
        RecipeTestFragment test = startTheTest(controller.get());
        answer((RecipeTestBaseFragment) test.pagerAdapter.instantiateItem(test.viewPager, 0));
        Taps.tap(test.nextButton);

        // Away to another app and back: the test stays on its second question.
        controller.pause().stop().restart().resume();
        assertEquals(1, test.viewPager.getCurrentItem());

        // Up to the reading question; its answer ticked and unticked again counts as no answer.
        while (!(test.pagerAdapter.instantiateItem(test.viewPager, test.viewPager.getCurrentItem()) instanceof RecipeTestReadingArticleFragment)) {
            answer((RecipeTestBaseFragment) test.pagerAdapter.instantiateItem(test.viewPager, test.viewPager.getCurrentItem()));
            Taps.tap(test.nextButton);
        }
        int reading = test.viewPager.getCurrentItem();
        RecyclerView questions = ((RecipeTestArticleBaseFragment) test.pagerAdapter.instantiateItem(test.viewPager, reading)).questionRecyclerView;
        assertTrue(Backend.waitFor(() -> shown(questions) && questions.isEnabled(), 20));
        View answerA = row(questions, 0, R.id.answerACheckBox);
        Taps.tap(answerA);
        Taps.tap(answerA);
        Taps.tap(test.nextButton);
        assertEquals(reading, test.viewPager.getCurrentItem());
        Backend.logOut();
    }

    @Test
    public void theSpokenAnswerPlaysBack() throws Exception {
        Intent intent = regularTestOfANewUser();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(800, 0));
        RecipeTestFragment test = startTheTest(Robolectric.buildActivity(RecipeStartActivity.class, intent).setup().visible().get());
        while (!(test.pagerAdapter.instantiateItem(test.viewPager, test.viewPager.getCurrentItem()) instanceof RecipeTestSpeakingOrdinaryFragment)) {
            answer((RecipeTestBaseFragment) test.pagerAdapter.instantiateItem(test.viewPager, test.viewPager.getCurrentItem()));
            Taps.tap(test.nextButton);
        }
        RecipeTestOrdinaryBaseFragment speaking = (RecipeTestOrdinaryBaseFragment) test.pagerAdapter.instantiateItem(test.viewPager, test.viewPager.getCurrentItem());
        answer(speaking);
        int last = speaking.conversationCells.size() - 1;
        View playback = row(speaking.conversationView, last, R.id.startPlaybackImageView);
        View stop = row(speaking.conversationView, last, R.id.stopRecordingImageView);
        LanvatiaRecorderService recorder = LanvatiaRecorderService.instance;
        assertTrue(Backend.waitFor(() -> playback.isShown() && recorder.isIdle(), 10));

        // The recording plays to its end, and its play control shows again.
        Taps.tap(playback);
        assertTrue("played back", Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return playback.isShown() && !stop.isShown() && recorder.isIdle();
        }, 20));
        ShadowMediaPlayer player = shadowOf(AudioPlayer.instance.mediaPlayer);
        assertEquals(DataSource.toDataSource(recorder.audioPath), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
        assertSame(recorder, LanvatiaRecorderService.instance);
        Backend.logOut();
    }

    @Test
    public void theConversationShowsEachLineOnceAfterGoingAwayMidway() throws Exception {
        ActivityController<RecipeStartActivity> controller = Robolectric.buildActivity(RecipeStartActivity.class, regularTestOfANewUser()).setup().visible();
        RecipeTestFragment test = startTheTest(controller.get());
        RecipeTestOrdinaryBaseFragment speaking = (RecipeTestOrdinaryBaseFragment) test.pagerAdapter.instantiateItem(test.viewPager, 0);
        assertTrue("first line", Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return speaking.conversationCells.size() == 1;
        }, 10));

        // Away to another app after the first line and back: the conversation starts over, each line once.
        controller.pause().stop().restart().resume();
        assertTrue("last line", Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return speaking.atLastLine && speaking.conversationCells.size() > 1;
        }, 10));
        assertEquals(Arrays.asList("Hello, nice to meet you.", "Nice to meet you too."),
                speaking.conversationCells.stream().map(cell -> cell.altText).collect(Collectors.toList()));
        Backend.logOut();
    }

    @Test
    public void aSpokenAnswerIsAskedAgainWhenTheConversationStartsOver() throws Exception {
        ActivityController<RecipeStartActivity> controller = Robolectric.buildActivity(RecipeStartActivity.class, regularTestOfANewUser()).setup().visible();
        RecipeTestFragment test = startTheTest(controller.get());
        RecipeTestOrdinaryBaseFragment speaking = (RecipeTestOrdinaryBaseFragment) test.pagerAdapter.instantiateItem(test.viewPager, 0);
        assertTrue(Backend.waitFor(() -> shown(speaking.conversationView) && speaking.atLastLine, 20));
        Taps.tap(row(speaking.conversationView, speaking.conversationCells.size() - 1, R.id.startRecordingImageView));
        assertTrue("scored", Backend.waitFor(() -> speaking.cellIndex > 0, 30));

        // Away to another app and back before going on: the conversation starts over without the answer, which the
        // next button asks for again (it went on with no result, and the test's end failed on it).
        controller.pause().stop().restart().resume();
        Taps.tap(test.nextButton);
        assertEquals(0, test.viewPager.getCurrentItem());
        Backend.logOut();
    }

    /** The placement test's start page, once its tests are loaded, tapped on to the test's first question. */
    static RecipeTestFragment startTheTest(RecipeStartActivity activity) throws Exception {
        RecipeTestStartFragment start = (RecipeTestStartFragment) page(activity);
        assertTrue("tests loaded", Backend.waitFor(() -> start.startButton.isEnabled(), 30));
        Taps.tap(start.startButton);
        return (RecipeTestFragment) page(activity);
    }

    /** The regular placement test, as the recipe's test row opens it, for a new user at level 4 who speaks the answer. */
    static Intent regularTestOfANewUser() throws Exception {
        Backend.signUpNewUser();
        ParseObject stored = TorberiaUtils.createUserPreference(true);
        stored.put("recipeProfile", new HashMap<>(Map.of("exam", "none", "level10", 4)));
        stored.save();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        speaks("Nice to meet you too.");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipeStartActivity.class);
        intent.putExtra("regularTest", true);
        return intent;
    }

    /** The wizard as Home's recipe guide button opens it for a user with no recipe. */
    static RecipeStartActivity openFromHome(int button) throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        assertTrue("recipe guide", Backend.waitFor(() -> home.myRecipeView != null && home.myRecipeView.findViewById(button).isShown(), 30));
        Taps.tap(home.myRecipeView.findViewById(button));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(RecipeStartActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(RecipeStartActivity.class, intent).setup().visible().get();
    }

    /** The page the wizard shows. */
    static RecipeStartBaseFragment page(RecipeStartActivity activity) {
        Taps.frames(activity.viewPager);
        return activity.fragments.get(activity.viewPager.getCurrentItem());
    }

    /** The making page moves on once the recipe is made; the finish page's button opens today's recipe. */
    static void showTheRecipe(RecipeStartActivity activity) throws Exception {
        assertTrue("finish page", Backend.waitFor(() -> page(activity) instanceof RecipeFinishFragment, 20));
        Taps.tap(page(activity).getView().findViewById(R.id.showRecipeButton));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyRecipeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromTest", false));
    }

    /** From the test's start page: started, each page answered and passed on, the finish and the result shown and passed. */
    static void answerTheTest(RecipeStartActivity activity) throws Exception {
        RecipeTestStartFragment start = (RecipeTestStartFragment) page(activity);
        assertTrue("tests loaded", Backend.waitFor(() -> start.startButton.isEnabled(), 30));
        Taps.tap(start.startButton);
        RecipeTestFragment test = (RecipeTestFragment) page(activity);
        List<RecipeTestCellObject> cells = activity.getTestCells();
        assertEquals(7, cells.size());
        for (int question = 0; question < cells.size(); question++) {
            answer((RecipeTestBaseFragment) test.pagerAdapter.instantiateItem(test.viewPager, question));
            Taps.tap(test.nextButton);
        }
        Taps.tap(page(activity).getView().findViewById(R.id.resultButton));
        RecipeTestResultFragment result = (RecipeTestResultFragment) page(activity);
        assertTrue(result.levelTextView.getText().toString().startsWith("P"));
        Taps.tap(result.nextButton);
    }

    /** Answers a test page as the learner does: speaks, picks a choice or an option, or taps the cards in order. */
    private static void answer(RecipeTestBaseFragment page) throws Exception {
        if (page instanceof RecipeTestSpeakingOrdinaryFragment) {
            RecipeTestOrdinaryBaseFragment speaking = (RecipeTestOrdinaryBaseFragment) page;
            assertTrue(Backend.waitFor(() -> shown(speaking.conversationView) && speaking.atLastLine, 20));
            Taps.tap(row(speaking.conversationView, speaking.conversationCells.size() - 1, R.id.startRecordingImageView));
            assertTrue("scored", Backend.waitFor(() -> speaking.cellIndex > 0, 30));
        } else if (page instanceof RecipeTestListeningOrdinaryFragment) {
            RecipeTestListeningOrdinaryFragment listening = (RecipeTestListeningOrdinaryFragment) page;
            Taps.tap(listening.soundButton);
            assertTrue(Backend.waitFor(() -> shown(listening.conversationView) && listening.listeningCells.size() == 2, 20));
            int choice = listening.conversationCells.size() - 2; // the first of the two choices, added last
            Taps.tap(row(listening.conversationView, choice, R.id.messageTextView));
        } else if (page instanceof RecipeTestWordChoiceFragment) {
            Taps.tap(((RecipeTestWordChoiceFragment) page).choiceButtonA);
        } else if (page instanceof RecipeTestArticleBaseFragment) {
            RecyclerView questions = ((RecipeTestArticleBaseFragment) page).questionRecyclerView;
            assertTrue(Backend.waitFor(() -> shown(questions) && questions.isEnabled(), 20));
            Taps.tap(row(questions, 0, R.id.answerATextView));
        } else if (page instanceof RecipeTestWordSpellingFragment) {
            RecipeTestWordSpellingFragment spelling = (RecipeTestWordSpellingFragment) page;
            tapInOrder(spelling.wordCards, Arrays.asList(spelling.answer.split("")));
        } else {
            RecipeTestWritingFragment writing = (RecipeTestWritingFragment) page;
            tapInOrder(writing.wordCards, writing.pieces);
        }
        assertTrue(page.getClass().getSimpleName(), page.hasAnswer());
    }

    /** Taps, for each piece in turn, an unused card that shows it. */
    private static void tapInOrder(List<SpellingTestWordCardView> cards, List<String> pieces) {
        for (String piece : pieces) {
            cards.stream().filter(card -> card.isEnabled() && card.getText().equals(piece)).findFirst().ifPresent(Taps::tap);
        }
    }

    /** The view with this id in the list's row at position, as the list lays it out. */
    private static View row(RecyclerView list, int position, int id) throws Exception {
        assertTrue("row " + position, Backend.waitFor(() -> shown(list) && list.findViewHolderForAdapterPosition(position) != null, 10));
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Runs the frames a screen would show, so that what the page added is laid out. */
    private static boolean shown(View view) {
        Taps.frames(view);
        return true;
    }

    /** The learner's microphone hears the sentence spoken, then silence. */
    private static void speaks(String sentence) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LanvatiaRecorderServiceTest.hears(sentence);
    }

    private static Map<String, Object> savedProfile(String username) {
        try {
            return ParseQuery.getQuery("UserPreference").whereEqualTo("username", username).getFirst().getMap("recipeProfile");
        } catch (Exception e) {
            return null;
        }
    }
}
