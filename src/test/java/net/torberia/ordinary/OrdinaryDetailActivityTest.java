package net.torberia.ordinary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Map;

import net.torberia.common.LanvatiaRecorderServiceTest;
import net.torberia.common.PronunciationCheckView;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/**
 * Unit study in speaking mode: the unit's parts come from the server, the learner opens the check
 * on the answer line and reads it aloud; the score shown comes from that recording and is saved
 * to the learner's UserLog.
 */
@RunWith(RobolectricTestRunner.class)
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

        // The unit as the unit list hands it on
        OrdinaryCellObject unit = new OrdinaryCellObject();
        unit.setId("ordinary-greeting");
        unit.setTitle("はじめてのあいさつ");
        unit.dateLabel = "初対面のあいさつを学びます";
        unit.imageUrl = "";
        unit.premium = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrdinaryDetailActivity.class);
        intent.putExtra("targetUnit", unit.getSerializableObject());
        final OrdinaryDetailActivity activity = Robolectric.buildActivity(OrdinaryDetailActivity.class, intent).setup().get();
        assertTrue("parts loaded", Backend.waitFor(() -> activity.partFragments != null && activity.partFragments.size() == 1, 20));

        activity.clickStartSpeakingButton(null);
        assertTrue("recorder ready", Backend.waitFor(() -> activity.recorderService.isIdle(), 10));
        ConversationCellObject answer = new ConversationCellObject();
        answer.isAnswer = true;
        answer.altText = ANSWER;
        View innerButton = new View(activity);
        innerButton.setTag(answer);
        activity.clickInnerButton(innerButton);
        final PronunciationCheckView check = activity.pronunciationCheckView;
        assertEquals(View.VISIBLE, check.getVisibility());
        check.recordButton.performClick();

        assertTrue("score shown", Backend.waitFor(() -> check.state == PronunciationCheckView.State.Result, 30));
        int score = Integer.parseInt(check.scoreTextView.getText().toString().replace("点", ""));
        assertTrue("score " + score, score >= 50);

        Backend.waitFor(() -> false, 3);
        ParseObject log = ParseQuery.getQuery("UserLog").whereEqualTo("username", ParseUser.getCurrentUser().getUsername()).getFirst();
        Map<String, Object> scores = log.getMap("ordinaryDaySpeakingScores");
        assertEquals(score, ((Number) scores.get("ordinary-greeting")).intValue());
    }

    @Test
    public void unitWithAnotherRolesPictureOpens() throws Exception {
        Backend.logIn();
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
    }
}
