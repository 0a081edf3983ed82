package net.torberia.recipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.common.LanvatiaRecorderServiceTest;
import net.torberia.common.TorberiaUtils;

import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * My-recipe start without the placement test for a new user: start, making (the profile is saved
 * on the server), finish, then today's recipe opens, and the settings open on that profile. The study time dragged on the
 * wizard's conditions page is saved and shown by the settings. The regular placement test: its pages (speaking,
 * listening, word choice, reading, writing, spelling, article listening) answered, the result shown and the levels saved.
 */
@RunWith(RobolectricTestRunner.class)
public class RecipeStartActivityTest {

    @Test
    public void makingSavesTheProfileTheSettingsOpenOn() throws Exception {
        String username = Backend.signUpNewUser().getUsername();
        ParseObject stored = TorberiaUtils.createUserPreference(true);
        stored.put("recipeProfile", new HashMap<>(Map.of("timeInDay", 20)));
        stored.save();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipeStartActivity.class);
        intent.putExtra("keyWithoutTest", true);
        RecipeStartActivity activity = Robolectric.buildActivity(RecipeStartActivity.class, intent).setup().get();
        assertEquals(3, activity.fragments.size());

        activity.nextPage();
        assertTrue("profile saved", Backend.waitFor(() -> {
            try {
                ParseObject preference = ParseQuery.getQuery("UserPreference").whereEqualTo("username", username).getFirst();
                return preference.getMap("recipeProfile") != null && "withoutTest".equals(preference.getMap("recipeProfile").get("testType"));
            } catch (Exception e) {
                return false;
            }
        }, 20));
        // The making page moves on 3 s after the user is fetched again; the paused main looper's
        // clock is moved on so that delayed step runs.
        assertTrue("finish page", Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return activity.viewPager.getCurrentItem() == 2;
        }, 10));

        activity.nextPage();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyRecipeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("fromTest", false));

        // The settings open on the profile made, and leaving them keeps its study time (20 min).
        RecipeSettingActivity settings = Robolectric.buildActivity(RecipeSettingActivity.class).setup().get();
        assertTrue(Backend.waitFor(() -> idled() && settings.timeSeekBar.getVisibility() == android.view.View.VISIBLE, 10));
        settings.findViewById(R.id.backButton).performClick();
        assertTrue("study time kept", Backend.waitFor(() -> {
            try {
                Map<String, Object> saved = ParseQuery.getQuery("UserPreference").whereEqualTo("username", username).getFirst().getMap("recipeProfile");
                return saved.containsKey("makeArticleWriting") && ((Number) saved.get("timeInDay")).intValue() == 20;
            } catch (Exception e) {
                return false;
            }
        }, 10));
        Backend.logOut();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void finalConditionsSaveTheStudyTimePicked() throws Exception {
        String username = Backend.signUpNewUser().getUsername();
        TorberiaUtils.createUserPreference(true).save();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        RecipeStartActivity activity = Robolectric.buildActivity(RecipeStartActivity.class).setup().visible().get();
        // The wizard's conditions page, reached after the placement test (whose pages placementTestSavesTheLevels answers).
        int page = activity.fragments.size() - 3;
        RecipeFinalConditionFragment conditions = (RecipeFinalConditionFragment) activity.fragments.get(page);
        activity.viewPager.setCurrentItem(page, false);
        assertTrue(Backend.waitFor(() -> idled() && conditions.timeSeekBar != null && conditions.timeSeekBar.getVisibility() == android.view.View.VISIBLE, 10));
        // Dragged to its end, the bar picks the last study time (60 min); OK makes the recipe.
        RecipeSettingActivityTest.drag(conditions.timeSeekBar, 1f);
        RecipeSettingActivityTest.tap(conditions.okButton);
        assertTrue("study time saved", Backend.waitFor(() -> {
            try {
                Map<String, Object> saved = ParseQuery.getQuery("UserPreference").whereEqualTo("username", username).getFirst().getMap("recipeProfile");
                return saved != null && "initial".equals(saved.get("testType")) && ((Number) saved.get("timeInDay")).intValue() == 60;
            } catch (Exception e) {
                return false;
            }
        }, 20));
        assertTrue("finish page", Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return activity.viewPager.getCurrentItem() == page + 2;
        }, 10));

        // The settings reopen on the time picked.
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        RecipeSettingActivity settings = Robolectric.buildActivity(RecipeSettingActivity.class).setup().get();
        assertTrue(Backend.waitFor(() -> idled() && settings.timeSeekBar.getVisibility() == android.view.View.VISIBLE, 10));
        assertEquals(3, settings.timeSeekBar.getProgress());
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
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        byte[] speech = LanvatiaRecorderServiceTest.spoken("Nice to meet you too.");
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int position;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i < sizeInBytes; i++, position++) {
                    audioData[offsetInBytes + i] = position < speech.length ? speech[position] : 0;
                }
                return sizeInBytes;
            }
        });

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecipeStartActivity.class);
        intent.putExtra("retest", true);
        intent.putExtra("regularTest", true);
        RecipeStartActivity activity = Robolectric.buildActivity(RecipeStartActivity.class, intent).setup().get();
        RecipeTestStartFragment start = (RecipeTestStartFragment) activity.fragments.get(0);
        assertTrue("tests loaded", Backend.waitFor(() -> start.startButton.isEnabled(), 30));
        start.startButton.performClick();
        RecipeTestFragment test = (RecipeTestFragment) activity.fragments.get(1);
        assertEquals(1, activity.viewPager.getCurrentItem());
        List<RecipeTestCellObject> cells = activity.getTestCells();
        assertEquals(7, cells.size());
        for (int page = 0; page < cells.size(); page++) {
            answer((RecipeTestBaseFragment) test.pagerAdapter.instantiateItem(test.viewPager, page));
            test.nextButton.performClick();
        }
        assertEquals(2, activity.viewPager.getCurrentItem());
        ((RecipeTestFinishFragment) activity.fragments.get(2)).getView().findViewById(R.id.resultButton).performClick();
        RecipeTestResultFragment result = (RecipeTestResultFragment) activity.fragments.get(3);
        assertTrue(result.levelTextView.getText().toString().startsWith("P"));

        result.clickNextButton(null);
        assertTrue("levels saved", Backend.waitFor(() -> {
            try {
                Map<String, Object> saved = ParseQuery.getQuery("UserPreference").whereEqualTo("username", username).getFirst().getMap("recipeProfile");
                return "regular".equals(saved.get("testType")) && ((Map) saved.get("skillLevel10")).size() == 6;
            } catch (Exception e) {
                return false;
            }
        }, 30));
        Backend.logOut();
    }

    /** Answers a test page as the learner does: speaks, picks a choice or an option, or taps the cards in order. */
    private static void answer(RecipeTestBaseFragment page) throws Exception {
        if (page instanceof RecipeTestSpeakingOrdinaryFragment) {
            RecipeTestOrdinaryBaseFragment speaking = (RecipeTestOrdinaryBaseFragment) page;
            assertTrue(Backend.waitFor(() -> idled() && speaking.atLastLine, 20));
            holder(speaking.conversationView, speaking.conversationCells.size() - 1).itemView.findViewById(R.id.startRecordingImageView).performClick();
            assertTrue("scored", Backend.waitFor(() -> speaking.cellIndex > 0, 30));
        } else if (page instanceof RecipeTestListeningOrdinaryFragment) {
            RecipeTestListeningOrdinaryFragment listening = (RecipeTestListeningOrdinaryFragment) page;
            listening.soundButton.performClick();
            assertTrue(Backend.waitFor(() -> idled() && listening.listeningCells.size() == 2, 20));
            int choice = listening.conversationCells.size() - 2; // the first of the two choices, added last
            holder(listening.conversationView, choice).itemView.findViewById(R.id.messageTextView).performClick();
        } else if (page instanceof RecipeTestWordChoiceFragment) {
            ((RecipeTestWordChoiceFragment) page).choiceButtonA.performClick();
        } else if (page instanceof RecipeTestArticleBaseFragment) {
            RecyclerView questions = ((RecipeTestArticleBaseFragment) page).questionRecyclerView;
            assertTrue(Backend.waitFor(() -> questions.isEnabled(), 20));
            holder(questions, 0).itemView.findViewById(R.id.answerATextView).performClick();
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
            cards.stream().filter(card -> card.isEnabled() && card.getText().equals(piece)).findFirst().ifPresent(card -> card.performClick());
        }
    }

    /** A row of the list bound by the page's own adapter. */
    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    private static boolean idled() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return true;
    }
}
