package net.torberia.ordinary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.torberia.R;
import net.torberia.common.LanvatiaRecorderServiceTest;
import net.torberia.common.PronunciationCheckView;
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
 * Unit study of a unit of our own, opened as the unit list opens it: in speaking mode the
 * learner taps through the conversation to the answers and the mic of one, reads it aloud, and the
 * score shown comes from that recording and is saved to the learner's UserLog; in writing mode
 * (the unit screen's switch) the learner types the answer into the toolbar.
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
        final byte[] speech = LanvatiaRecorderServiceTest.spoken(ANSWER);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            int position;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i < sizeInBytes; i++) {
                    audioData[offsetInBytes + i] = position < speech.length ? speech[position] : 0;
                    position++;
                }
                return sizeInBytes;
            }
        });
        ParseObject unit = saveUnit();
        String name = unit.getString("name");
        try {
            final OrdinaryDetailActivity activity = open(unit);
            activity.goPart1Button.performClick();
            assertTrue("recorder ready", Backend.waitFor(() -> activity.recorderService.isIdle(), 10));
            row(activity, R.id.conversationButton, cell -> cell.isChoiceButton).performClick();
            row(activity, R.id.micImageButton, cell -> cell.isAnswer).performClick();
            final PronunciationCheckView check = activity.pronunciationCheckView;
            assertEquals(View.VISIBLE, check.getVisibility());
            check.recordButton.performClick();

            assertTrue("score shown", Backend.waitFor(() -> check.state == PronunciationCheckView.State.Result, 30));
            int score = Integer.parseInt(check.scoreTextView.getText().toString().replace("点", ""));
            assertTrue("score " + score, score >= 50);

            Backend.waitFor(() -> false, 3);
            ParseObject log = ParseQuery.getQuery("UserLog").whereEqualTo("username", ParseUser.getCurrentUser().getUsername()).getFirst();
            Map<String, Object> scores = log.getMap("ordinaryDaySpeakingScores");
            assertEquals(score, ((Number) scores.get(name)).intValue());
        } finally {
            unit.delete();
        }
    }

    @Test
    public void writingModeTakesTheTypedAnswer() throws Exception {
        Backend.logIn();
        ParseObject unit = saveUnit();
        try {
            OrdinaryDetailActivity activity = open(unit);
            View modeSwitch = activity.findViewById(R.id.checkWritingModeView);
            assertEquals(View.VISIBLE, modeSwitch.getVisibility());
            modeSwitch.performClick();
            activity.goPart1Button.performClick();
            row(activity, R.id.conversationButton, cell -> cell.isChoiceButton);

            EditText input = activity.inputToolbarFragment.inputEditText;
            assertTrue("typing allowed", input.isEnabled());
            input.setText(ANSWER);
            activity.inputToolbarFragment.enterButton.performClick();
            row(activity, R.id.messageTextView, cell -> cell.isWritingAnswer && ANSWER.equals(cell.messageText));
            assertTrue(activity.unit.finished);
        } finally {
            ParseObject preference = TorberiaUtils.getUserPreferences(RuntimeEnvironment.getApplication());
            preference.put("ordinaryWritingMode", false);
            preference.save();
            unit.delete();
        }
    }

    /** A unit of our own in the "daily" category, published now: one part whose answer has audio (deleted by the test). */
    static ParseObject saveUnit() throws Exception {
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
        part.put("conversation", Arrays.asList(
                Map.of("role", "jenny", "english", "Hello, nice to meet you.", "japanese", "こんにちは、はじめまして。", "face", 0),
                Map.of("role", "me", "english", ANSWER, "japanese", "こちらこそ、はじめまして。", "face", 0)));
        part.put("answer", Collections.singletonList(answer));
        part.put("explanation", Collections.singletonList(teacher));
        part.put("writingExplanation", Collections.singletonList(teacher));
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
        OrdinaryDetailActivity activity = Robolectric.buildActivity(OrdinaryDetailActivity.class, intent).setup().get();
        assertTrue("parts loaded", Backend.waitFor(() -> activity.partFragments != null && activity.partFragments.size() == 1, 20));
        return activity;
    }

    /** The shown view with this id in a row of the current part whose cell matches, scrolled to as time passes. */
    static View row(OrdinaryDetailActivity activity, int id, Predicate<ConversationCellObject> match) {
        for (int second = 0; second < 30; second++) {
            ListView listView = activity.partFragments.get(Math.max(activity.partIndex, 0)).getListView();
            for (int position = 0; position < listView.getCount(); position++) {
                listView.setSelection(position);
                shadowOf(Looper.getMainLooper()).idle();
                for (int i = 0; i < listView.getChildCount(); i++) {
                    View view = listView.getChildAt(i).findViewById(id);
                    if (view != null && view.isShown() && view.getTag() instanceof ConversationCellObject
                            && match.test((ConversationCellObject) view.getTag())) {
                        return view;
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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
        final OrdinaryDetailActivity activity = Robolectric.buildActivity(OrdinaryDetailActivity.class, intent).setup().get();
        assertTrue("parts loaded", Backend.waitFor(() -> activity.partFragments != null && activity.partFragments.size() == 1, 20));

        // Jenny's picture can't be fetched here: the placeholder stands for her four faces.
        OrdinaryPartFragment part = activity.partFragments.get(0);
        assertTrue(Backend.waitFor(() -> part.faceImages != null && part.faceImages.containsKey("jenny3"), 20));

        // In writing mode the typed answer is followed by the unit's example.
        try {
            activity.findViewById(R.id.checkWritingModeView).performClick();
            activity.goPart1Button.performClick();
            row(activity, R.id.conversationButton, cell -> cell.isChoiceButton);
            activity.inputToolbarFragment.inputEditText.setText("Could you tell me the way to the station?");
            activity.inputToolbarFragment.enterButton.performClick();
            row(activity, R.id.messageTextView, cell -> cell.isWriting && "Could you tell me the way to the station?".equals(cell.messageText));
        } finally {
            ParseObject preference = TorberiaUtils.getUserPreferences(RuntimeEnvironment.getApplication());
            preference.put("ordinaryWritingMode", false);
            preference.save();
        }
    }
}
