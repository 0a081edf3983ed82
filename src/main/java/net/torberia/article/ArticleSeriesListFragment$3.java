package net.torberia.article;

import android.util.Log;

import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.Map;

import net.torberia.common.OnCompleteListener;

/**
 * Loads the user's series bookmarks. Whatever the outcome, it calls listener exactly once, so the
 * page request in loadPage still goes out.
 */
public class ArticleSeriesListFragment$3 implements GetCallback<ParseObject> {
    public final OnCompleteListener listener;
    public final ArticleSeriesListFragment fragment;

    public ArticleSeriesListFragment$3(ArticleSeriesListFragment fragment, OnCompleteListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    @Override
    public void done(ParseObject userLog, ParseException e) {
        if (e != null) {
            Log.e("[torberia]", "ArticleSeriesListFragment#loadBookmark failure: ", e);
            listener.onComplete();
            return;
        }
        if (userLog == null) {
            Log.w("[torberia]", "ArticleSeriesListFragment#loadBookmark no UserLog record found");
            listener.onComplete();
            return;
        }
        if (!userLog.has("seriesBookmarks")) {
            Log.d("[torberia]", "ArticleSeriesListFragment#loadBookmark no bookmark found");
        } else {
            // Each entry is a map from the record's seriesBookmarks array, indexed by unitNo; the
            // slots of units without a bookmark hold null. A later entry with the same unitNo
            // replaces an earlier one.
            for(Object rawData: userLog.getList("seriesBookmarks")) {
                if (rawData == null) continue;
                Map<String,Object> bookmarkMap = (Map<String,Object>)rawData;
                ArticleSeriesBookmark bookmark = new ArticleSeriesBookmark(bookmarkMap);
                fragment.bookmarks.put(bookmark.unitNo, bookmark);
            }
        }
        listener.onComplete();
    }
}
