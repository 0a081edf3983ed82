package net.torberia.event;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.parse.ParseCloud;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A teacher reads the reviews of a lesson (as the lesson detail opens the list with
 * "targetEvent"); the reviews of the seed lesson are listed.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonReviewListActivityTest {

    @Test
    public void teacherSeesTheLessonReviews() throws Exception {
        Backend.awaitServer();
        ParseUser.logIn("teacher", Backend.PASSWORD);
        HandShakeEventCellObject event = new HandShakeEventCellObject("lesson-past-1", "", RuntimeEnvironment.getApplication());
        event.setName("lesson-past-1");
        event.setUsername("teacher");
        event.setAppType(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonReviewListActivity.class);
        intent.putExtra("targetEvent", event.getSerializableObject());
        LessonReviewListActivity list = Robolectric.buildActivity(LessonReviewListActivity.class, intent).setup().get();
        assertTrue(Backend.waitFor(() -> list.getListAdapter() != null, 30));

        Map<String, Object> params = new HashMap<>();
        params.put("eventName", "lesson-past-1");
        params.put("teacherUserName", "teacher");
        params.put("teacherAppType", 1);
        params.put("viewId", "reviewListView");
        List<?> reviews = (List<?>) ((Map<String, Object>) ParseCloud.callFunction("getLessonReview", params)).get("reviews");
        assertTrue(list.getListAdapter().getCount() == reviews.size() && reviews.size() > 0);
        ParseUser.logOut();
    }
}
