package net.torberia.ordinary;

import static org.junit.Assert.assertTrue;

import net.torberia.article.TileCellObject;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Speaking top: the category tiles come from the server's speaking categories.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakingTopActivityTest {

    @Test
    public void showsTheServersCategories() throws Exception {
        Backend.logIn();
        final SpeakingTopActivity activity = Robolectric.buildActivity(SpeakingTopActivity.class).setup().get();
        assertTrue("category tiles", Backend.waitFor(() -> hasTile(activity, "daily") && hasTile(activity, "travel"), 20));
    }

    static boolean hasTile(SpeakingTopActivity activity, String label) {
        if (activity.getTileCells() == null) {
            return false;
        }
        for (TileCellObject tile : activity.getTileCells()) {
            if (label.equals(tile.label)) {
                return true;
            }
        }
        return false;
    }
}
