/*
 * Checks that a reordered home category list is saved: the test stores article then lesson in the
 * user's preference, opens HomeCategorySelectActivity, moves item 0 to position 1 through
 * onStopDrag and leaves with the back button. It then polls the UserPreference row until its list
 * reads lesson, article, and checks that the screen is finishing.
 */
package net.torberia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Home category order: a dragged order is saved as the preference's subscriptionHomeCategories. */
@RunWith(RobolectricTestRunner.class)
public class HomeCategorySelectActivityTest {

    @Test
    public void savesTheNewOrder() throws Exception {
        Backend.logIn();
        ParseObject preference = TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true).getPreference();
        preference.put("subscriptionHomeCategories", Arrays.asList("article", "lesson"));
        preference.save();

        HomeCategorySelectActivity select = Robolectric.buildActivity(HomeCategorySelectActivity.class).setup().get();
        // Confirms the screen loaded the stored order, so moving item 0 to position 1 swaps the
        // two entries.
        assertEquals("article", select.categoryItems.get(0).getId());
        select.onStopDrag(0, 1);
        select.clickBackButton(null);

        // A failed query returns false so the poll keeps trying until the saved order appears.
        assertTrue(Backend.waitFor(() -> {
            try {
                List<Object> saved = ParseQuery.getQuery("UserPreference").whereEqualTo("username", Backend.USERNAME)
                        .getFirst().getList("subscriptionHomeCategories");
                return new ArrayList<Object>(Arrays.asList("lesson", "article")).equals(saved);
            } catch (Exception e) {
                return false;
            }
        }, 30));
        assertTrue(select.isFinishing());
        Backend.logOut();
    }
}
