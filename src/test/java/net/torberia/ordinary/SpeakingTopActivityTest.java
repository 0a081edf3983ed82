package net.torberia.ordinary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.time.Duration;

import net.torberia.article.TileCellObject;
import net.torberia.home.HomeActivity;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Speaking top, opened from Home's speaking tile: the Top page shows the server's speaking categories as tiles; a
 * tile opens its category's page, whose units open in the unit screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SpeakingTopActivityTest {

    @Test
    public void aCategoryTileLeadsToItsUnits() throws Exception {
        Backend.signUpNewUser();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        assertTrue(Backend.waitFor(() -> !home.featureListView.featureCells.isEmpty(), 30));
        int speaking = 0;
        while (!"speaking".equals(home.featureListView.featureCells.get(speaking).getTitle())) {
            speaking++;
        }
        GridView features = home.featureListView.featureGridView;
        features.performItemClick(features.getChildAt(speaking), speaking, speaking);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SpeakingTopActivity.class.getName(), intent.getComponent().getClassName());
        SpeakingTopActivity top = Robolectric.buildActivity(SpeakingTopActivity.class, intent).setup().visible().get();
        assertTrue("category tiles", Backend.waitFor(() -> hasTile(top, "daily") && hasTile(top, "travel"), 30));
        SpeakingTopFragment topPage = (SpeakingTopFragment) top.getCurrentFragment();
        assertTrue("page area", top.viewPager.getHeight() > 0);

        // The "daily" tile, as laid out on the Top page, opens the category's page.
        int daily = 0;
        while (!"daily".equals(topPage.tiles.get(daily).label)) {
            daily++;
        }
        View tile = null;
        for (int row = 0, index = 0; tile == null && row < topPage.tileGridView.getChildCount(); row++) {
            ViewGroup rowView = (ViewGroup) topPage.tileGridView.getChildAt(row);
            for (int i = 0; i < rowView.getChildCount(); i++, index++) {
                if (index == daily) {
                    tile = rowView.getChildAt(i);
                    break;
                }
            }
        }
        assertTrue("daily tile shown", tile != null && tile.isShown() && tile.getHeight() > 0);
        tile.performClick();
        assertTrue("category page", Backend.waitFor(() -> top.getCurrentListFragment() instanceof OrdinaryListFragment
                && ((OrdinaryListFragment) top.getCurrentListFragment()).cellObjects != null
                && !((OrdinaryListFragment) top.getCurrentListFragment()).cellObjects.isEmpty(), 30));
        OrdinaryListFragment units = (OrdinaryListFragment) top.getCurrentListFragment();
        // The category's page fills the page area and shows its units (laid out in the next frames).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue("page area", top.viewPager.getHeight() > 0 && units.gridView.getHeight() > 0);

        // The first unit, as shown, opens the unit screen.
        View unit = ((ViewGroup) units.gridView.getChildAt(units.gridView.getHeaderViewsCount())).getChildAt(0);
        assertTrue("unit shown", unit.isShown() && unit.getHeight() > 0);
        unit.performClick();
        Intent opened = shadowOf(top).getNextStartedActivity();
        assertEquals(OrdinaryDetailActivity.class.getName(), opened.getComponent().getClassName());
        OrdinaryDetailActivity detail = Robolectric.buildActivity(OrdinaryDetailActivity.class, opened).setup().get();
        String title = units.cellObjects.get(0).getTitle();
        assertTrue(Backend.waitFor(() -> title.equals(detail.titleTextView.getText().toString()), 30));
        Backend.logOut();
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
