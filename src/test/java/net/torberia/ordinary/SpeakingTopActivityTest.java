package net.torberia.ordinary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.torberia.R;
import net.torberia.article.TileCellObject;
import net.torberia.home.HomeActivity;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Speaking top, opened from Home's speaking tile, on a phone's screen: the Top page shows the server's speaking
 * categories as tiles; a tile opens its category's page, whose units open in the unit screen; on a category page the
 * filter button opens the filter screen, whose choice narrows the page; the tabs beyond the screen are reached by
 * scrolling the tab strip; the Top page's customize button opens the category chooser, where a tap on a row or on its
 * check mark unticks or ticks the category, saved by back, and the Top page's tiles follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SpeakingTopActivityTest {

    @Test
    public void aCategoryTileLeadsToItsUnits() throws Exception {
        Backend.signUpNewUser();
        SpeakingTopActivity top = openFromHome();
        assertTrue("page area", top.viewPager.getHeight() > 0);
        OrdinaryListFragment units = openCategory(top, "daily");
        // The category's page fills the page area and shows its units (laid out in the next frames).
        assertTrue("page area", top.viewPager.getHeight() > 0 && units.gridView.getHeight() > 0);
        // Under the units no product button shows: only the word list shows and binds them.
        Taps.frames(top.viewPager);
        assertFalse(Taps.showsAProductButton(units.getView()));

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

    @Test
    public void filterButtonNarrowsTheCategoryPage() throws Exception {
        // A daily unit of our own, which the new user has finished, beside the seed's unfinished one
        String username = Backend.signUpNewUser().getUsername();
        ParseObject own = OrdinaryDetailActivityTest.saveUnit();
        try {
            ParseObject log = ParseQuery.getQuery("UserLog").whereEqualTo("username", username).getFirst();
            log.put("ordinaryDayFinishList", Collections.singletonList(own.getString("name")));
            log.save();
            SpeakingTopActivity top = openFromHome();
            // The Top page has no filter; a category page has, and it opens the filter screen.
            assertEquals(View.GONE, top.findViewById(R.id.filterButton).getVisibility());
            OrdinaryListFragment units = openCategory(top, "daily");
            assertTrue(units.cellObjects.size() > 1);
            tap(top.findViewById(R.id.filterButton));
            Intent opened = shadowOf(top).getNextStartedActivity();
            assertEquals(OrdinaryFilterActivity.class.getName(), opened.getComponent().getClassName());

            // "finished only" and back: the page reloads with the finished unit alone.
            OrdinaryFilterActivity filter = Robolectric.buildActivity(OrdinaryFilterActivity.class, opened).setup().visible().get();
            ListView options = filter.getListView();
            View finishedOnly = options.getChildAt(3);
            assertTrue("option shown", onScreen(finishedOnly));
            options.performItemClick(finishedOnly, 3, 3);
            tap(filter.findViewById(R.id.backButton));
            assertTrue(filter.isFinishing());
            shadowOf(top).receiveResult(opened, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
            assertTrue("reloaded", Backend.waitFor(() -> units.cellObjects.size() == 1
                    && own.getString("name").equals(units.cellObjects.get(0).getId()), 30));
        } finally {
            own.delete();
            Backend.logOut();
        }
    }

    @Test
    public void theLastTabIsReachedByScrollingTheTabs() throws Exception {
        Backend.signUpNewUser();
        SpeakingTopActivity top = openFromHome();
        HorizontalScrollView tabs = top.findViewById(R.id.listTitleHorizontalScrollView);
        GridView titles = top.findViewById(R.id.listTitleGridView);
        int last = titles.getCount() - 1;
        assertTrue("wider than the screen", !onScreen(titles.getChildAt(last)));
        tabs.fullScroll(View.FOCUS_RIGHT);
        Taps.frames(tabs);
        View tab = titles.getChildAt(last);
        assertTrue("last tab shown", onScreen(tab));
        titles.performItemClick(tab, last, last);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(last, top.viewPager.getCurrentItem());
        Backend.logOut();
    }

    @Test
    public void customizeButtonOpensTheCategoryChooser() throws Exception {
        Backend.signUpNewUser();
        SpeakingTopActivity top = openFromHome();
        Taps.frames(top.viewPager);
        Taps.tap(top.getCurrentFragment().getView().findViewById(R.id.customizeButton));
        Intent opened = shadowOf(top).getNextStartedActivity();
        assertEquals(SpeakingCategorySelectActivity.class.getName(), opened.getComponent().getClassName());
        SpeakingCategorySelectActivity select = Robolectric.buildActivity(SpeakingCategorySelectActivity.class, opened).setup().visible().get();
        assertTrue(Backend.waitFor(() -> select.categories.size() > 3, 30));

        // Travel, shown on the Top page, is unticked by a tap on its row and ticked again by a tap on its check mark;
        // a tap on daily's check mark unticks it.
        Taps.tap(categoryRow(select, "travel"));
        assertFalse(category(select, "travel").isSelected());
        Taps.tap(categoryRow(select, "travel").findViewById(R.id.checkButton));
        Taps.tap(categoryRow(select, "daily").findViewById(R.id.checkButton));
        assertTrue(category(select, "travel").isSelected());
        assertFalse(category(select, "daily").isSelected());

        // Back saves the choice, and the Top page's tiles follow it.
        ArrayList<View> back = new ArrayList<>();
        select.getWindow().getDecorView().findViewsWithText(back, "BackButton", View.FIND_VIEWS_WITH_TEXT);
        Taps.tap(back.get(0));
        assertTrue(select.isFinishing());
        shadowOf(top).receiveResult(opened, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertTrue("tiles", Backend.waitFor(() -> hasTile(top, "travel") && !hasTile(top, "daily"), 30));
        ParseQuery<ParseObject> preference = ParseQuery.getQuery("UserPreference").whereEqualTo("username", ParseUser.getCurrentUser().getUsername());
        assertTrue("saved", Backend.waitFor(() -> {
            try {
                List<Object> saved = preference.getFirst().getList("subscriptionOrdinaryCategories");
                return saved.contains("travel") && !saved.contains("daily");
            } catch (Exception e) {
                return false;
            }
        }, 20));
        Backend.logOut();
    }

    /** The category chooser's row of the category, as its list shows it (a tap on a row waits out its pressed state). */
    static View categoryRow(SpeakingCategorySelectActivity select, String id) {
        ListView list = select.getListView();
        Taps.frames(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (id.equals(select.categories.get(list.getFirstVisiblePosition() + i).getId())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(id + " not shown");
    }

    static SpeakingCategoryCellObject category(SpeakingCategorySelectActivity select, String id) {
        Taps.frames(select.getListView());
        return select.categories.stream().filter(category -> id.equals(category.getId())).findFirst().get();
    }

    /** The speaking top as Home's speaking tile opens it, with its category tiles loaded. */
    public static SpeakingTopActivity openFromHome() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        Taps.tapHomeTile(home, "speaking");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SpeakingTopActivity.class.getName(), intent.getComponent().getClassName());
        SpeakingTopActivity top = Robolectric.buildActivity(SpeakingTopActivity.class, intent).setup().visible().get();
        assertTrue("category tiles", Backend.waitFor(() -> hasTile(top, "daily") && hasTile(top, "travel"), 30));
        // The pager makes its Top page, with the tiles, in the frames that lay it out.
        assertTrue("top page", Backend.waitFor(() -> {
            Taps.frames(top.viewPager);
            return top.getCurrentFragment() instanceof SpeakingTopFragment && ((SpeakingTopFragment) top.getCurrentFragment()).tiles != null;
        }, 30));
        return top;
    }

    /** The category's tile, as laid out on the Top page, tapped: the category's page with its units. */
    public static OrdinaryListFragment openCategory(SpeakingTopActivity top, String category) throws Exception {
        SpeakingTopFragment topPage = (SpeakingTopFragment) top.getCurrentFragment();
        int index = 0;
        while (!category.equals(topPage.tiles.get(index).label)) {
            index++;
        }
        View tile = null;
        for (int row = 0, i = 0; tile == null && row < topPage.tileGridView.getChildCount(); row++) {
            ViewGroup rowView = (ViewGroup) topPage.tileGridView.getChildAt(row);
            for (int column = 0; column < rowView.getChildCount(); column++, i++) {
                if (i == index) {
                    tile = rowView.getChildAt(column);
                    break;
                }
            }
        }
        assertTrue("tile shown", tile != null && tile.isShown() && tile.getHeight() > 0);
        tile.performClick();
        assertTrue("category page", Backend.waitFor(() -> top.getCurrentListFragment() instanceof OrdinaryListFragment
                && ((OrdinaryListFragment) top.getCurrentListFragment()).cellObjects != null
                && !((OrdinaryListFragment) top.getCurrentListFragment()).cellObjects.isEmpty(), 30));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (OrdinaryListFragment) top.getCurrentListFragment();
    }

    /** Taps the view as a user would: it is wholly on the screen. */
    static void tap(View view) {
        assertTrue("on screen", onScreen(view));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean onScreen(View view) {
        Rect rect = new Rect();
        return view.isShown() && view.getGlobalVisibleRect(rect) && rect.width() == view.getWidth() && rect.height() == view.getHeight();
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
