package net.torberia.article;

import net.torberia.common.OnCompleteListener;

/**
 * Clears the activity's showcase holder when the tour reports completion, on the caller's thread.
 */
public class ArticleDetailActivity$10 implements OnCompleteListener {
    public final ArticleDetailActivity activity;

    public ArticleDetailActivity$10(ArticleDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.showcaseHolder = null;
    }
}
