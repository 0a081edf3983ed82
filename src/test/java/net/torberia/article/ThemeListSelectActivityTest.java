package net.torberia.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Arrays;
import java.util.List;

import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The category chooser lists the subscribed themes first and saves the new choice on leaving. */
@RunWith(RobolectricTestRunner.class)
public class ThemeListSelectActivityTest {

    @Test
    public void unselectingAThemeSavesTheSubscription() throws Exception {
        Backend.logIn();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        ParseObject preference = TorberiaUtils.getUserPreferences(RuntimeEnvironment.getApplication());
        preference.put("subscriptionThemes", Arrays.asList("business", "technology"));
        preference.save();

        ThemeListSelectActivity activity = Robolectric.buildActivity(ThemeListSelectActivity.class).setup().get();
        assertEquals("business", activity.cells.get(0).name);
        assertEquals("technology", activity.cells.get(1).name);

        activity.onListItemClick(activity.getListView(), activity.getListAdapter().getView(1, null, activity.getListView()), 1, 1);
        activity.clickBackButton(null);

        assertTrue(Backend.waitFor(() -> {
            try {
                List<?> themes = ParseQuery.getQuery("UserPreference").whereEqualTo("username", Backend.USERNAME).getFirst().getList("subscriptionThemes");
                return themes.equals(Arrays.asList("business"));
            } catch (Exception e) {
                return false;
            }
        }, 30));
        assertTrue(activity.isFinishing());
        Backend.logOut();
    }
}
