package net.torberia.article;

import com.parse.FunctionCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles the result of one getArticleSeriesUnitList page request.
 */
public class ArticleSeriesListFragment$2 implements FunctionCallback<List<ParseObject>> {
    public final int pageIndex;
    public final ArticleSeriesListFragment fragment;

    public ArticleSeriesListFragment$2(ArticleSeriesListFragment fragment, int pageIndex) {
        this.fragment = fragment;
        this.pageIndex = pageIndex;
    }

    @Override
    public void done(List<ParseObject> seriesUnitList, ParseException e) {
        // A null or empty page, or any error, marks the list as fully fetched.
        if (seriesUnitList == null ||
                seriesUnitList.size() == 0 || e != null) {
            fragment.fetchedAllListItem = true;
        }
        // Page FIRST_PAGE_INDEX starts a new list; any other page appends.
        if (pageIndex == ArticleSeriesListFragment.FIRST_PAGE_INDEX || fragment.seriesUnits == null) {
            fragment.seriesUnits = new ArrayList<>();
        }
        if (seriesUnitList != null) {
            for(ParseObject object: seriesUnitList) {
                ArticleSeriesCellObject unit = new ArticleSeriesCellObject(object);
                // Bookmarks were loaded by $3 before this request was made.
                if (fragment.bookmarks.get(unit.unitNo) != null) {
                    unit.bookmark = fragment.bookmarks.get(unit.unitNo);
                }
                fragment.seriesUnits.add(unit);
            }
        }
        // Runs even on error, so the spinner is hidden and the refresh state reset.
        fragment.loadData();
    }
}
