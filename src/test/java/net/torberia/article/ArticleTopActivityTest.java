package net.torberia.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.parse.ParseObject;

import net.torberia.R;

import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The reading top has a tab per subscribed category; its Top page has a tile per tab, three a row from its opening,
 * which opens that tab, and a pull on the page reloads the tiles; a category's tab lists its articles. Typing in
 * the search box suggests keywords with their article counts; a suggestion tapped opens its search tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ArticleTopActivityTest {

    @Test
    public void categoryTabListsItsArticles() throws Exception {
        Backend.logIn();
        ParseObject preference = TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true).getPreference();
        ArticleTopActivity top = ArticleSeriesTest.openReadingFromHome(preference);
        ArticleListFragment list = ArticleListFragmentTest.openTab(top, "business", "article-sample-3");
        // The list's header shows no product button: only the word list shows and binds them.
        assertFalse(Taps.showsAProductButton(list.headerView));
        View cell = ArticleListFragmentTest.cellOf(list.gridView, list.articles.get(ArticleListFragmentTest.indexOf(list, "article-sample-3")));
        assertEquals("Trains Run on Time", ((TextView) cell.findViewById(R.id.titleTextView)).getText().toString());
        Backend.logOut();
    }

    @Test
    public void aTopTileTappedOpensItsTab() throws Exception {
        Backend.logIn();
        ArticleTopActivity top = ArticleSeriesTest.openReadingFromHome(TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true).getPreference());
        ArticleTopFragment page = (ArticleTopFragment) top.getCurrentFragment();
        Taps.frames(top.viewPager);
        assertTrue(Backend.waitFor(() -> page.tileGridView.getChildCount() > 0, 30));
        // On opening, the tiles, two of the page's six columns each, stand three a row side by side.
        ViewGroup row = (ViewGroup) page.tileGridView.getChildAt(0);
        assertEquals(3, row.getChildCount());
        for (int i = 1; i < row.getChildCount(); i++) {
            assertTrue("tile " + i + " beside the one before", row.getChildAt(i).getLeft() >= row.getChildAt(i - 1).getRight() && row.getChildAt(i).getWidth() > 0);
        }
        Taps.swipe(page.swipeRefreshLayout, 0, 300);
        assertTrue(Backend.waitFor(() -> page.tileGridView.getChildCount() > 0, 30));
        String second = page.tiles.get(1).label;
        Taps.tap(((ViewGroup) page.tileGridView.getChildAt(0)).getChildAt(1));
        Taps.frames(top.viewPager);
        assertEquals(2, top.viewPager.getCurrentItem());
        assertEquals(second, top.pagerCells.get(2).name);
        Backend.logOut();
    }

    @Test
    public void aSuggestionTappedOpensItsSearchTab() throws Exception {
        Backend.logIn();
        ArticleTopActivity top = ArticleSeriesTest.openReadingFromHome(TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true).getPreference());
        top.searchEditText.requestFocus();
        top.searchEditText.setText("Sola");
        assertTrue(Backend.waitFor(() -> top.suggestRecyclerView.getChildCount() > 0, 30));
        View row = top.suggestRecyclerView.getChildAt(0);
        assertTrue(row.isShown());
        assertEquals("solar", ((TextView) row.findViewById(R.id.suggestTextView)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.suggestCountTextView)).getText().toString());

        row.performClick();
        assertTrue(Backend.waitFor(() -> top.getCurrentListFragment() instanceof ArticleListFragment
                && "search#solar".equals(top.pagerCells.get(top.viewPager.getCurrentItem()).name)
                && ((ArticleListFragment) top.getCurrentListFragment()).articles != null
                && ((ArticleListFragment) top.getCurrentListFragment()).articles.stream().anyMatch(a -> "article-sample-4".equals(a.name)), 30));
        ArticleListFragmentTest.settle(top);
        ArticleListFragment list = (ArticleListFragment) top.getCurrentListFragment();
        ArticleListFragmentTest.cellOf(list.gridView, list.articles.get(ArticleListFragmentTest.indexOf(list, "article-sample-4")));
        Backend.logOut();
    }

    @Test
    public void aSuggestionTappedLeavesTheResultsUncovered() throws Exception {
        Backend.logIn();
        ArticleTopActivity top = ArticleSeriesTest.openReadingFromHome(TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true).getPreference());
        Taps.tap(top.searchEditText);
        top.searchEditText.setText("Sola");
        assertTrue(Backend.waitFor(() -> top.suggestRecyclerView.getChildCount() > 0, 30));
        Taps.tap(top.suggestRecyclerView.getChildAt(0));
        // The search moves focus off the box; the suggestion overlay stays hidden over the results.
        assertEquals(View.INVISIBLE, top.suggestBackgroundView.getVisibility());
        Backend.logOut();
    }
}
