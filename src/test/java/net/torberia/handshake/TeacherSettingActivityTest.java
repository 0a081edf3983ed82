package net.torberia.handshake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.parse.ParseUser;

import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;
import net.torberia.event.SelectEventCategoryListActivity;
import net.torberia.home.HomeActivity;
import net.torberia.setting.AccountSettingActivity;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The teacher settings, opened from Home through the account settings: the bio (typed after a
 * tap on its field) and the categories the teacher holds lessons in are saved on the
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
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.profileImageView).performClick();
        Intent[] next = new Intent[1];
        assertTrue(Backend.waitFor(() -> (next[0] = shadowOf(home).getNextStartedActivity()) != null
                && AccountSettingActivity.class.getName().equals(next[0].getComponent().getClassName()), 30));
        AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class, next[0]).setup().get();
        int row = 0;
        View teacherRow;
        while ((teacherRow = account.getListAdapter().getView(row, null, account.getListView())).findViewById(R.id.teacherSettingButton) == null) {
            row++;
        }
        teacherRow.findViewById(R.id.teacherSettingButton).performClick();
        TeacherSettingActivity settings = Robolectric.buildActivity(TeacherSettingActivity.class, shadowOf(account).getNextStartedActivity()).setup().get();
        settings.getListView().performItemClick(null, 1, 0);
        // Tapping the field covers the buttons until a tap beside it ends editing.
        EditText field = settings.inputView.findViewById(R.id.inputEditText);
        field.requestFocus();
        assertFalse(settings.inputView.findViewById(R.id.saveButton).isEnabled());
        settings.inputView.findViewById(R.id.inputBackgroundView).performClick();
        String bio = "Bio " + System.currentTimeMillis();
        field.setText(bio);
        settings.inputView.findViewById(R.id.saveButton).performClick();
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
