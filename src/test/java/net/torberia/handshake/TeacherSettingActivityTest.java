package net.torberia.handshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.parse.ParseUser;

import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;
import net.torberia.event.SelectEventCategoryListActivity;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The teacher settings: the bio and the categories the teacher holds lessons in are saved on the
 * teacher's profile.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherSettingActivityTest {

    static Map<String, Object> profile() {
        try {
            return ParseUser.getCurrentUser().fetch().getMap("additionalTeacherProfile");
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void savesTheBioAndTheLessonCategories() throws Exception {
        Backend.awaitServer();
        ParseUser.logIn("teacher", Backend.PASSWORD);
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        TeacherSettingActivity settings = Robolectric.buildActivity(TeacherSettingActivity.class).setup().get();
        settings.getListView().performItemClick(null, 1, 0);
        String bio = "Bio " + System.currentTimeMillis();
        ((EditText) settings.inputView.findViewById(R.id.inputEditText)).setText(bio);
        settings.clickSaveButton(null);
        assertTrue(Backend.waitFor(() -> bio.equals(profile().get("bio")), 30));

        boolean hadToeic = ((List<?>) profile().get("lessonCategories")).contains("toeic");
        settings.getListView().performItemClick(null, 3, 0);
        SelectEventCategoryListActivity categories = Robolectric.buildActivity(SelectEventCategoryListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(Backend.waitFor(() -> categories.categoryCells != null, 30));
        int toeic = 0;
        while (!"toeic".equals(categories.categoryCells.get(toeic).categoryName)) {
            toeic++;
        }
        assertEquals(hadToeic, categories.categoryCells.get(toeic).isSelected());
        categories.gridView.fireOnItemClick(toeic, null);
        categories.clickBackButton(null);
        assertTrue(Backend.waitFor(() -> ((List<?>) profile().get("lessonCategories")).contains("toeic") != hadToeic, 30));
        Backend.logOut();
    }
}
