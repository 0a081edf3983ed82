/*
 * Logs in, opens the grammar top and waits for the "grammar_could" category tab, then switches to
 * it and waits until its GrammarListFragment has cells. It checks that no product button shows and
 * taps the first row's bookmark button. It then polls the user's UserLog until its
 * bookmarkedOrdinaryUnits list agrees with that unit's bookmarked flag. Finally, a list click on
 * position 0 must start OrdinaryDetailActivity with a targetUnit extra.
 */
package net.torberia.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.List;

import net.torberia.R;
import net.torberia.article.GeneralListGridViewAdapter;
import net.torberia.ordinary.OrdinaryDetailActivity;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Grammar unit list: a category's tab lists its units (getGrammarUnitList); the bookmark button
 * saves the bookmark in the user's log, and a unit opens the speaking unit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class GrammarListFragmentTest {

    @Test
    public void unitIsBookmarkedAndOpens() throws Exception {
        Backend.logIn();
        GrammarTopActivity activity = Robolectric.buildActivity(GrammarTopActivity.class).setup().visible().get();
        assertTrue(Backend.waitFor(() -> activity.pagerCells != null
                && activity.pagerCells.stream().anyMatch(cell -> cell.name.equals("grammar_could")), 30));
        // The tab's index is looked up by name, so the test doesn't depend on where the server's
        // category falls among the pages.
        activity.setCurrentPage(activity.pagerCells.indexOf(activity.pagerCells.stream().filter(cell -> cell.name.equals("grammar_could")).findFirst().get()));
        assertTrue(Backend.waitFor(() -> activity.getCurrentListFragment() instanceof GrammarListFragment
                && ((GrammarListFragment) activity.getCurrentListFragment()).cells != null, 30));
        GrammarListFragment fragment = (GrammarListFragment) activity.getCurrentListFragment();
        // Under the units no product button shows: only the word list shows and binds them.
        Taps.frames(fragment.gridView);
        assertFalse(Taps.showsAProductButton(fragment.getView()));
        GrammarCellObject unit = fragment.cells.get(0);

        // The grid's adapter wraps the row adapter; the inner one builds row 0, whose bookmark
        // button is clicked.
        ListAdapter cells = ((GeneralListGridViewAdapter) fragment.gridView.getAdapter()).getWrappedAdapter();
        cells.getView(0, null, fragment.gridView).findViewById(R.id.bookmarkImageButton).performClick();
        // The flag is read after the click, so the server check holds whether the click added or
        // removed the bookmark.
        boolean bookmarked = unit.ordinaryCell.bookmarked;
        assertTrue(Backend.waitFor(() -> {
            try {
                ParseObject log = ParseQuery.getQuery("UserLog").whereEqualTo("username", Backend.USERNAME).getFirst();
                List<Object> names = log.getList("bookmarkedOrdinaryUnits");
                // A missing list counts as "not bookmarked": false matches it, true fails until
                // the list exists and holds the unit's id.
                return bookmarked == (names != null && names.contains(unit.getId()));
            } catch (Exception e) {
                return false;
            }
        }, 30));

        // Calls the click handler directly for position 0, the same unit bookmarked above.
        fragment.onListItemClick(null, null, 0, 0);
        // The intent the grammar top started is checked instead of launching the detail screen.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrdinaryDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.hasExtra("targetUnit"));
        Backend.logOut();
    }
}
