package net.torberia.article;

import static org.junit.Assert.assertTrue;

import java.util.List;

import net.torberia.common.PagerCellObject;
import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reading top has a tab per subscribed category; a category's tab lists its articles. */
@RunWith(RobolectricTestRunner.class)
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
}
