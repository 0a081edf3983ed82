package net.torberia.comment;

import android.content.Intent;
import android.util.Log;
import android.widget.ProgressBar;

import com.parse.FunctionCallback;
import com.parse.ParseException;

import java.util.Map;

import net.torberia.article.ArticleCellObject;
import net.torberia.article.ArticleDetailActivity;
import net.torberia.article.ArticleDetailWebActivity;
import net.torberia.common.TorberiaUtils;

/**
 * Handles the reply to one article lookup. It opens the article screen on success and hides the
 * progress bar afterwards in every case.
 */
public class MyCommentListActivity$3 implements FunctionCallback<Map<String, Object>>
{
    public final MyCommentListActivity activity;
    public final ProgressBar progressBar;

    public MyCommentListActivity$3(final MyCommentListActivity activity, final ProgressBar progressBar) {
        this.activity = activity;
        this.progressBar = progressBar;
    }

    @Override
    public void done(final Map<String, Object> map, final ParseException ex) {
        if (ex == null && map != null) {
            final ArticleCellObject article = TorberiaUtils.fromMap(map, "other#popular", activity.getApplicationContext());
            Intent intent;
            // Web articles open the web viewer with their URL; all others open the native detail
            // screen. Both receive the serialized article.
            if (article.webView) {
                intent = new Intent(activity.getApplicationContext(), ArticleDetailWebActivity.class);
                intent.putExtra("keyUrl", article.link);
                intent.putExtra("keyReadingArticle", true);
            }
            else {
                intent = new Intent(activity.getApplicationContext(), ArticleDetailActivity.class);
            }
            intent.putExtra("targetArticle", article.getSerializableObject());
            activity.startActivity(intent);
        }
        else {
            // Also reached with no error but a null map, so ex may be null here.
            Log.e("[torberia]", "エラー発生", ex);
        }
        // 8 is View.GONE. This runs after both success and error.
        progressBar.setVisibility(8);
    }
}
