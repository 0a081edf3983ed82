/*
 * Logs in, opens the review screen for the past lesson "lesson-past-1" and waits until it has
 * loaded its event. It then picks the fourth star, types a comment and saves. Because the save
 * finishes later, the test polls the getLessonSelfReview cloud function until it returns that
 * comment, then checks the stored star count.
 */
package net.torberia.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.parse.ParseCloud;

import java.util.HashMap;
import java.util.Map;

import net.torberia.R;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Reviewing an attended lesson (as the history list opens it with "eventName"): stars and a
 * comment are saved, and the review is read back for the lesson.
 */
@RunWith(RobolectricTestRunner.class)
public class ReviewLessonActivityTest {

    @Test
    public void savesTheReview() throws Exception {
        Backend.logIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReviewLessonActivity.class);
        intent.putExtra("eventName", "lesson-past-1");
        ReviewLessonActivity review = Robolectric.buildActivity(ReviewLessonActivity.class, intent).setup().get();
        // The clicks come only after the screen has set handShakeEvent.
        assertTrue(Backend.waitFor(() -> review.handShakeEvent != null, 30));

        // The time stamp makes the comment unique, so a review saved earlier can't satisfy the
        // poll below.
        String comment = "Very clear " + System.currentTimeMillis();
        review.clickReviewStarButton(review.findViewById(R.id.reviewStar4ImageButton));
        ((EditText) review.findViewById(R.id.reviewDescriptionEditText)).setText(comment);
        // Calls the save handler directly, with no view.
        review.clickSaveButton(null);

        Map<String, Object> params = new HashMap<>();
        params.put("eventName", "lesson-past-1");
        params.put("appType", 1);
        // A failed call counts as not saved yet, so polling goes on until the limit.
        assertTrue(Backend.waitFor(() -> {
            try {
                Map<String, Object> saved = ParseCloud.callFunction("getLessonSelfReview", params);
                return comment.equals(saved.get("reviewDescription"));
            } catch (Exception e) {
                return false;
            }
        }, 30));
        // Once the comment matches, one more read fetches the star count; 4 follows from the
        // fourth star button.
        Map<String, Object> saved = ParseCloud.callFunction("getLessonSelfReview", params);
        assertEquals(4, saved.get("reviewStar"));
        Backend.logOut();
    }
}
