package net.torberia.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import net.torberia.R;

import net.torberia.common.PagerCellObject;
import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The reading top has a tab per subscribed category; a category's tab lists its articles. Typing in
 * the search box suggests keywords with their article counts; a suggestion tapped opens its search tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ArticleTopActivityTest {

    @Test
    public void categoryTabListsItsArticles() throws Exception {
        Backend.logIn();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        ArticleTopActivity top = Robolectric.buildActivity(ArticleTopActivity.class).setup().get();

        assertTrue(Backend.waitFor(() -> top.pagerCells != null && top.pagerCells.stream().anyMatch(c -> "business".equals(c.name)), 30));
        List<PagerCellObject> cells = top.pagerCells;
        int business = 0;
        while (!"business".equals(cells.get(business).name)) {
            business++;
        }
        top.setCurrentPage(business);

        assertTrue(Backend.waitFor(() -> top.getCurrentListFragment() instanceof ArticleListFragment
                && ((ArticleListFragment) top.getCurrentListFragment()).articles != null
                && ((ArticleListFragment) top.getCurrentListFragment()).articles.stream().anyMatch(a -> "article-sample-3".equals(a.name)), 30));
        Backend.logOut();
    }

    @Test
    public void aSuggestionTappedOpensItsSearchTab() throws Exception {
        Backend.logIn();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        ArticleTopActivity top = Robolectric.buildActivity(ArticleTopActivity.class).setup().get();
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
        Backend.logOut();
    }
}
