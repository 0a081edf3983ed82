package net.torberia.ordinary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.torberia.R;
import net.torberia.common.LanvatiaRecorderServiceTest;
import net.torberia.common.PronunciationCheckView;
import net.torberia.common.TorberiaUtils;
import net.torberia.handshake.HandShakeMessageActivity;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Unit study of a unit of our own, opened as the unit list opens it, by taps on views wholly on a
 * phone's screen: in speaking mode the learner taps through the conversation to the answers and the
 * mic of one, reads it aloud, and the score shown comes from that recording and is saved to the
 * learner's UserLog with the unit finished; in writing mode (the unit screen's switch) the learner
 * types the answer into the toolbar that the explanation brings up, and it is shown as the answer;
 * the two bookmark buttons save the bookmark; a locked unit's Go button offers the plans.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class OrdinaryDetailActivityTest {

    static final String ANSWER = "Nice to meet you too.";

    @Test
    public void speakingCheckShowsAndSavesTheScore() throws Exception {
        // Scores are kept for units open to the user: a paid plan (101), set here on this session
        // only and not saved.
        Backend.logIn().put("premiumType", 101);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        LanvatiaRecorderServiceTest.hears(ANSWER);
        ParseObject unit = saveUnit();
        String name = unit.getString("name");
        try {
            final OrdinaryDetailActivity activity = open(unit);
            Taps.tap(activity.goPart1Button);
            assertTrue("recorder ready", Backend.waitFor(() -> activity.recorderService.isIdle(), 10));
            Taps.tap(row(activity, R.id.conversationButton, cell -> cell.isChoiceButton));
            Taps.tap(row(activity, R.id.micImageButton, cell -> cell.isAnswer));
            final PronunciationCheckView check = activity.pronunciationCheckView;
            assertEquals(ANSWER, check.refTextView.getText().toString());
            Taps.tap(check.recordButton);

            assertTrue("score shown", Backend.waitFor(() -> check.state == PronunciationCheckView.State.Result, 30));
            int score = Integer.parseInt(check.scoreTextView.getText().toString().replace("点", ""));
            assertTrue("score " + score, score >= 50);
            assertTrue("saved", Backend.waitFor(() -> Integer.valueOf(score).equals(loggedMap("ordinaryDaySpeakingScores").get(name))
                    && loggedList("ordinaryDayFinishList").contains(name), 10));

            // Closed, the part read again down to its end brings the bottom bar back, whose inquiry
            // button asks about this part.
            Taps.tap(check.closeButton);
            readToTheEnd(activity);
            Taps.tap(activity.inquiryButton);
            assertTrue(Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 20));
            Intent chat = shadowOf(activity).getNextStartedActivity();
            assertEquals(HandShakeMessageActivity.class.getName(), chat.getComponent().getClassName());
            assertEquals(name + " Part1", chat.getStringExtra("additionalMessage"));
        } finally {
            unit.delete();
        }
    }

    @Test
    public void writingModeTakesTheTypedAnswer() throws Exception {
        // A part of two lines, the shortest a conversation has
        Backend.signUpNewUser();
        ParseObject unit = saveUnit(2);
        String name = unit.getString("name");
        try {
            OrdinaryDetailActivity activity = open(unit);
            Taps.tap(activity.findViewById(R.id.checkWritingModeView));
            assertTrue(((CheckBox) activity.findViewById(R.id.checkWritingModeButton)).isChecked());
            ParseObject preference = TorberiaUtils.getUserPreferences(RuntimeEnvironment.getApplication());
            assertTrue("setting saved", Backend.waitFor(() -> {
                try {
                    return preference.fetch().getBoolean("ordinaryWritingMode");
                } catch (ParseException e) {
                    return false;
                }
            }, 10));
            Taps.tap(activity.goPart1Button);
            answerInWriting(activity, ANSWER);
            TextView answer = (TextView) row(activity, R.id.messageTextView, cell -> cell.isWritingAnswer);
            assertEquals(ANSWER, answer.getText().toString());
            assertTrue("finished", Backend.waitFor(() -> loggedList("ordinaryDayFinishList").contains(name), 10));

            // Read to the end of the part, the bottom bar is back; its back button tells the list the unit is finished.
            readToTheEnd(activity);
            Taps.tap(activity.findViewById(R.id.backButton));
            assertTrue(activity.isFinishing());
            assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("finished", false));
        } finally {
            unit.delete();
        }
    }

    @Test
    public void leavingWhileTheConversationShowsEndsIt() throws Exception {
        // A part without answers: its explanation follows its conversation.
        Backend.signUpNewUser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ParseObject unit = saveUnit(2);
        Map<String, Object> part = new HashMap<>((Map<String, Object>) unit.getList("parts").get(0));
        part.remove("answer");
        unit.put("parts", Collections.singletonList(part));
        unit.save();
        try {
            ActivityController<OrdinaryDetailActivity> screen = Robolectric.buildActivity(OrdinaryDetailActivity.class, intent(unit)).setup().visible();
            OrdinaryDetailActivity activity = screen.get();
            assertTrue("parts loaded", Backend.waitFor(() -> activity.partFragments != null && activity.partFragments.size() == 1, 20));
            Taps.tap(activity.goPart1Button);

            // The back key before the first line shows; the system then closes the screen, and the
            // time the lines would have taken (1.5 s each) passes.
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(activity.isFinishing());
            screen.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertTrue(activity.isDestroyed());
        } finally {
            unit.delete();
        }
    }

    /**
     * In writing mode, the choices, a chosen answer's rating, then the explanation, which brings up
     * the input toolbar; the answer typed there is sent.
     */
    static void answerInWriting(OrdinaryDetailActivity activity, String text) {
        Taps.tap(row(activity, R.id.conversationButton, cell -> cell.isChoiceButton));
        Taps.tap(row(activity, R.id.messageTextView, cell -> cell.isAnswer));
        Taps.tap(row(activity, R.id.conversationButton, cell -> cell.isExplainButton));
        row(activity, R.id.messageTextView, cell -> cell.needsPronunciationCheck);
        EditText input = activity.inputToolbarFragment.inputEditText;
        Taps.tap(input);
        input.setText(text);
        Taps.tap(activity.inputToolbarFragment.enterButton);
    }

    @Test
    public void bookmarkIsSaved() throws Exception {
        Backend.logIn();
        ParseObject unit = saveUnit();
        String name = unit.getString("name");
        try {
            OrdinaryDetailActivity activity = open(unit);
            Taps.tap(activity.findViewById(R.id.bookmarkOrdinaryImageButton));
            assertTrue(Backend.waitFor(() -> loggedList("bookmarkedOrdinaryUnits").contains(name), 10));
            Taps.tap(activity.findViewById(R.id.bookmarkOrdinaryBottomButton));
            assertTrue(Backend.waitFor(() -> !loggedList("bookmarkedOrdinaryUnits").contains(name), 10));
        } finally {
            unit.delete();
        }
    }

    @Test
    public void lockedUnitOffersThePlans() throws Exception {
        // A new user on no plan: the seed's paid unit is locked; its Go button offers the plans.
        Backend.signUpNewUser();
        OrdinaryCellObject unit = new OrdinaryCellObject();
        unit.setId("ordinary-station");
        unit.setTitle("駅への道");
        unit.dateLabel = "道をたずねる表現を学びます";
        unit.imageUrl = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrdinaryDetailActivity.class);
        intent.putExtra("targetUnit", unit.getSerializableObject());
        OrdinaryDetailActivity activity = Robolectric.buildActivity(OrdinaryDetailActivity.class, intent).setup().visible().get();
        assertEquals(View.VISIBLE, activity.premiumDescriptionView.getVisibility());
        Taps.tap(activity.goPart1Button);
        assertTrue("plans shown", Backend.waitFor(() -> activity.selectProductFragment != null && activity.selectProductFragment.productListView != null
                && activity.selectProductFragment.productListView.getChildCount() > 0
                && activity.selectProductFragment.productListView.getChildAt(0).isShown(), 20));
        Backend.logOut();
    }

    /** Drags the part's conversation down to its start and up to its end, as a reader does. */
    static void readToTheEnd(OrdinaryDetailActivity activity) {
        ListView list = activity.partFragments.get(0).getListView();
        Taps.swipe(list, 0, list.getHeight() / 3);
        while (list.getLastVisiblePosition() < list.getCount() - 1 || list.getChildAt(list.getChildCount() - 1).getBottom() > list.getHeight()) {
            Taps.swipe(list, 0, -list.getHeight() / 3);
        }
    }

    /** The user's UserLog row on the server, with empty lists and maps for what it lacks. */
    static List<Object> loggedList(String key) {
        List<Object> list = logged(key);
        return list != null ? list : Collections.emptyList();
    }

    static Map<String, Object> loggedMap(String key) {
        Map<String, Object> map = logged(key);
        return map != null ? map : Collections.emptyMap();
    }

    @SuppressWarnings("unchecked")
    static <T> T logged(String key) {
        try {
            return (T) ParseQuery.getQuery("UserLog").whereEqualTo("username", ParseUser.getCurrentUser().getUsername()).getFirst().get(key);
        } catch (ParseException e) {
            return null;
        }
    }

    static ParseObject saveUnit() throws Exception {
        return saveUnit(8);
    }

    /** A unit of our own in the "daily" category, published now: one part, a conversation of the last lines of eight (all eight are longer than a phone's screen), whose answer has audio (deleted by the test). */
    static ParseObject saveUnit(int lines) throws Exception {
        String name = "ordinary-own-" + System.nanoTime();
        Map<String, Object> teacher = new HashMap<>();
        teacher.put("role", "teacher1");
        teacher.put("japanese", "「too」で「こちらこそ」を表します。");
        teacher.put("face", 0);
        Map<String, Object> answer = new HashMap<>();
        answer.put("english", ANSWER);
        answer.put("face", 0);
        answer.put("rating", 1);
        answer.put("audio", true);
        Map<String, Object> part = new HashMap<>();
        part.put("title", "Part1");
        part.put("me", "me");
        part.put("nameMap", Map.of("me", "あなた", "jenny", "Jenny", "teacher1", "先生"));
        List<Map<String, Object>> conversation = Arrays.asList(
                Map.of("role", "jenny", "english", "Hi, I'm Jenny.", "japanese", "こんにちは、ジェニーです。", "face", 0),
                Map.of("role", "me", "english", "Hi, Jenny.", "japanese", "こんにちは、ジェニー。", "face", 0),
                Map.of("role", "jenny", "english", "I'm new here.", "japanese", "ここは初めてなんです。", "face", 1),
                Map.of("role", "me", "english", "Welcome!", "japanese", "ようこそ！", "face", 0),
                Map.of("role", "jenny", "english", "Are you new too?", "japanese", "あなたも初めてですか？", "face", 2),
                Map.of("role", "me", "english", "Yes, I started today.", "japanese", "はい、今日からです。", "face", 0),
                Map.of("role", "jenny", "english", "Nice to meet you.", "japanese", "はじめまして。", "face", 0),
                Map.of("role", "me", "english", ANSWER, "japanese", "こちらこそ、はじめまして。", "face", 0));
        part.put("conversation", conversation.subList(conversation.size() - lines, conversation.size()));
        part.put("answer", Collections.singletonList(answer));
        part.put("explanation", Collections.singletonList(teacher));
        part.put("writing", Arrays.asList(teacher, Map.of("role", "teacher1", "japanese", "こちらこそ、はじめまして。", "face", 0)));
        part.put("writingExplanation", Arrays.asList(teacher, Map.of("role", "jenny", "japanese", ANSWER, "face", 0)));
        ParseObject unit = new ParseObject("OrdinaryDayUnit");
        unit.put("name", name);
        unit.put("title", name);
        unit.put("subTitle", "あいさつ");
        unit.put("description", "自分で作ったユニットです");
        unit.put("imageUrl", "");
        unit.put("publishAt", new Date());
        unit.put("free", true);
        unit.put("hasAudio", true);
        unit.put("difficulty", 3);
        unit.put("categoryNames", Collections.singletonList("daily"));
        unit.put("grammarCategoryNames", Collections.emptyList());
        unit.put("isVertical", false);
        unit.put("disabled", false);
        unit.put("parts", Collections.singletonList(part));
        unit.save();
        return unit;
    }

    /** The unit screen as the unit list opens it, with the unit's fields as the list sets them. */
    static OrdinaryDetailActivity open(ParseObject row) throws Exception {
        OrdinaryDetailActivity activity = Robolectric.buildActivity(OrdinaryDetailActivity.class, intent(row)).setup().visible().get();
        assertTrue("parts loaded", Backend.waitFor(() -> activity.partFragments != null && activity.partFragments.size() == 1, 20));
        return activity;
    }

    /** The intent with which the unit list opens the unit screen. */
    static Intent intent(ParseObject row) {
        OrdinaryCellObject unit = new OrdinaryCellObject();
        unit.setId(row.getString("name"));
        unit.setTitle(row.getString("title"));
        unit.subTitle = row.getString("subTitle");
        unit.imageUrl = row.getString("imageUrl");
        unit.dateLabel = row.getString("description");
        unit.premium = row.getBoolean("free");
        unit.hasAudio = row.getBoolean("hasAudio");
        unit.tags = row.getList("categoryNames");
        unit.visible = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrdinaryDetailActivity.class);
        intent.putExtra("targetUnit", unit.getSerializableObject());
        return intent;
    }

    /** The view with this id, wholly on the screen, in a row of the current part whose cell matches, once the list shows it. */
    static View row(OrdinaryDetailActivity activity, int id, Predicate<ConversationCellObject> match) {
        for (int second = 0; second < 30; second++) {
            Taps.frames(activity.scrollView);
            ListView listView = activity.partFragments.get(Math.max(activity.partIndex, 0)).getListView();
            for (int i = 0; i < listView.getChildCount(); i++) {
                View view = listView.getChildAt(i).findViewById(id);
                Rect rect = new Rect();
                if (view != null && view.isShown() && view.getGlobalVisibleRect(rect) && rect.height() == view.getHeight()
                        && view.getTag() instanceof ConversationCellObject
                        && match.test((ConversationCellObject) view.getTag())) {
                    return view;
                }
            }
        }
        throw new AssertionError("no such row");
    }

    @Test
    public void unitWithAnotherRolesPictureOpens() throws Exception {
        // The unit is for paid plans (101), set here on this session only and not saved.
        Backend.logIn().put("premiumType", 101);
        OrdinaryCellObject unit = new OrdinaryCellObject();
        unit.setId("ordinary-station");
        unit.setTitle("駅への道");
        unit.dateLabel = "道をたずねる表現を学びます";
        unit.imageUrl = "";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrdinaryDetailActivity.class);
        intent.putExtra("targetUnit", unit.getSerializableObject());
        final OrdinaryDetailActivity activity = Robolectric.buildActivity(OrdinaryDetailActivity.class, intent).setup().visible().get();
        assertTrue("parts loaded", Backend.waitFor(() -> activity.partFragments != null && activity.partFragments.size() == 1, 20));

        // Jenny's picture can't be fetched here: the placeholder stands for her four faces.
        OrdinaryPartFragment part = activity.partFragments.get(0);
        assertTrue(Backend.waitFor(() -> part.faceImages != null && part.faceImages.containsKey("jenny3"), 20));

        // In writing mode the typed answer is followed by the unit's example.
        try {
            Taps.tap(activity.findViewById(R.id.checkWritingModeView));
            Taps.tap(activity.goPart1Button);
            answerInWriting(activity, "Could you tell me the way to the station?");
            row(activity, R.id.messageTextView, cell -> cell.isWriting && "Could you tell me the way to the station?".equals(cell.messageText));
        } finally {
            ParseObject preference = TorberiaUtils.getUserPreferences(RuntimeEnvironment.getApplication());
            preference.put("ordinaryWritingMode", false);
            preference.save();
        }
    }
}
