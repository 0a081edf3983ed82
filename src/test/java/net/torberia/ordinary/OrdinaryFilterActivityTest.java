/*
 * Sets the logged-in user's stored scope to 0 on the server, then opens the filter as if from the
 * speaking top. It marks a different scope by setting the cells' selection directly rather than
 * tapping them, and closes the screen through its back handler. The test then checks the result
 * code right away and polls the server until the new scope is stored.
 */
package net.torberia.ordinary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import net.torberia.common.CellObject;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Unit filter: choosing "unfinished" and closing stores scope 1 for the user and tells the speaking
 * top (result 999) to reload.
 */
@RunWith(RobolectricTestRunner.class)
public class OrdinaryFilterActivityTest {

    @Test
    public void savesTheChosenScope() throws Exception {
        String username = Backend.logIn().getUsername();
        // Starts from scope 0 (all): choosing the stored scope again saves nothing.
        ParseObject stored = ParseQuery.getQuery("UserPreference").whereEqualTo("username", username).getFirst();
        stored.put("ordinaryDayScope", 0);
        stored.save();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrdinaryFilterActivity.class);
        intent.putExtra("fromViewId", "speakingTop");
        OrdinaryFilterActivity activity = Robolectric.buildActivity(OrdinaryFilterActivity.class, intent).setup().get();
        for (CellObject cell : activity.cellObjects) {
            // Every non-section cell in section 0 is set, so the cell with id "1" ends up the only
            // one selected, and whatever was selected before is cleared.
            if (!cell.isTypeSection() && cell.getSection() == 0) {
                cell.setSelected("1".equals(cell.getId()));
            }
        }
        activity.clickBackButton(null);

        // The result code is set when the screen closes, so it can be read before the save to the
        // server finishes.
        assertEquals(999, shadowOf(activity).getResultCode());
        // The save is asynchronous, so the stored row is fetched again until its ordinaryDayScope
        // reads 1.
        assertTrue(Backend.waitFor(() -> {
            try {
                ParseObject preference = ParseQuery.getQuery("UserPreference").whereEqualTo("username", username).getFirst();
                return preference.getInt("ordinaryDayScope") == 1;
            } catch (Exception e) {
                return false;
            }
        }, 10));
    }
}
