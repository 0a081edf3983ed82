/*
 * Logs in and opens the grammar top, then waits until its pages include the server's
 * "grammar_could" category. It then checks that the first page is "Top".
 */
package net.torberia.grammar;

import static org.junit.Assert.assertTrue;

import net.torberia.common.PagerCellObject;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Grammar top: the tabs come from the server's grammar categories (getGrammarCategoryList), after
 * the fixed Top, studied and bookmarked pages.
 */
@RunWith(RobolectricTestRunner.class)
public class GrammarTopActivityTest {

    @Test
    public void tabsListTheServersGrammarCategories() throws Exception {
        Backend.logIn();
        GrammarTopActivity activity = Robolectric.buildActivity(GrammarTopActivity.class).setup().get();
        assertTrue(Backend.waitFor(() -> activity.pagerCells != null
                && activity.pagerCells.stream().map(cell -> cell.name).anyMatch("grammar_could"::equals), 30));
        // The fixed pages come before the server's categories, so index 0 must be Top.
        PagerCellObject first = activity.pagerCells.get(0);
        assertTrue("Top".equals(first.name));
        Backend.logOut();
    }
}
