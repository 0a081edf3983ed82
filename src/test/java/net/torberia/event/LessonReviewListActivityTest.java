/*
 * Tests the review list of a lesson. Here open builds the launching intent around the seed lesson
 * and starts the activity. In one test a new admin user posts a review, hides it through the
 * context menu's disable item and its confirmation, then polls the getLessonReview cloud function
 * until the review is gone before reopening the list. In the other the seed teacher checks that
 * the list shows as many rows as that function returns.
 */
package net.torberia.event;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;

import com.parse.ParseCloud;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A teacher reads the reviews of a lesson (as the lesson detail opens the list with
 * "targetEvent"); the reviews of the seed lesson are listed, and an admin hides a review.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonReviewListActivityTest {

    /**
     * Sets name, owner and app type on a cell object and passes its serializable form as the
     * "targetEvent" extra; setup() creates, starts and resumes the activity before returning it.
     */
    static LessonReviewListActivity open() {
        HandShakeEventCellObject event = new HandShakeEventCellObject("lesson-past-1", "", RuntimeEnvironment.getApplication());
        event.setName("lesson-past-1");
        event.setUsername("teacher");
        event.setAppType(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonReviewListActivity.class);
        intent.putExtra("targetEvent", event.getSerializableObject());
        return Robolectric.buildActivity(LessonReviewListActivity.class, intent).setup().get();
    }

    @Test
    public void adminHidesAReview() throws Exception {
        ParseUser admin = Backend.signUpNewUser();
        // Put and saved on the server before the review is posted and before the signed-in user
        // object is reloaded below.
        admin.put("isTeacherAdmin", true);
        admin.save();
        // The timestamp makes this comment unique, so the search below finds this review and not
        // one left by an earlier run.
        String comment = "Too fast " + System.currentTimeMillis();
        Map<String, Object> review = new HashMap<>();
        review.put("eventName", "lesson-past-1");
        review.put("reviewStar", 2);
        review.put("reviewDescription", comment);
        ParseCloud.callFunction("reviewedEvent", review);
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);

        LessonReviewListActivity list = open();
        assertTrue(Backend.waitFor(() -> list.getListAdapter() != null, 30));
        int mine = 0;
        // The loop has no bound: if the review is not listed, get throws IndexOutOfBoundsException
        // and the test fails.
        while (!comment.equals(list.reviews.get(mine).reviewDescription)) {
            mine++;
        }
        // Only the position matters here; the view is null and the id is 0.
        AdapterView.AdapterContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, mine, 0);
        // The override hands the activity the menu info that a long press on row mine would
        // supply.
        list.onContextItemSelected(new RoboMenuItem(R.id.lessonReviewListMenuDisable) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Once the server has hidden it, the list opened again no longer holds it.
        Map<String, Object> params = new HashMap<>();
        params.put("eventName", "lesson-past-1");
        params.put("teacherUserName", "teacher");
        // Polls because the hiding reaches the server after the click; any exception from the call
        // counts as not yet hidden.
        assertTrue(Backend.waitFor(() -> {
            try {
                return ((List<Map<String, Object>>) ((Map<String, Object>) ParseCloud.callFunction("getLessonReview", params)).get("reviews"))
                        .stream().noneMatch(r -> comment.equals(r.get("reviewDescription")));
            } catch (Exception e) {
                return false;
            }
        }, 30));
        // A fresh activity loads its reviews from the server again rather than reusing the first
        // list.
        LessonReviewListActivity again = open();
        assertTrue(Backend.waitFor(() -> again.getListAdapter() != null, 30));
        assertTrue(again.reviews.stream().noneMatch(r -> comment.equals(r.reviewDescription)));
        Backend.logOut();
    }

    @Test
    public void teacherSeesTheLessonReviews() throws Exception {
        Backend.awaitServer();
        ParseUser.logIn("teacher", Backend.PASSWORD);
        LessonReviewListActivity list = open();
        assertTrue(Backend.waitFor(() -> list.getListAdapter() != null, 30));

        Map<String, Object> params = new HashMap<>();
        params.put("eventName", "lesson-past-1");
        params.put("teacherUserName", "teacher");
        params.put("teacherAppType", 1);
        params.put("viewId", "reviewListView");
        List<?> reviews = (List<?>) ((Map<String, Object>) ParseCloud.callFunction("getLessonReview", params)).get("reviews");
        // Requires at least one review, so an empty list on both sides cannot pass.
        assertTrue(list.getListAdapter().getCount() == reviews.size() && reviews.size() > 0);
        ParseUser.logOut();
    }
}
