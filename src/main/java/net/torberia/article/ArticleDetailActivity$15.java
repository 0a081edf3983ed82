package net.torberia.article;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

public class ArticleDetailActivity$15 implements ViewTreeObserver.OnGlobalLayoutListener {
    public final ArticleDetailActivity activity;
    public final ViewGroup.LayoutParams layoutParams;

    public ArticleDetailActivity$15(ArticleDetailActivity activity, ViewGroup.LayoutParams layoutParams) {
        this.activity = activity;
        this.layoutParams = layoutParams;
    }


    @Override
    public void onGlobalLayout() {
        // Removed first so this runs only once. After the layout pass the target has the size used
        // for the highlight.
        activity.tourCoachTargetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        activity.runOnUiThread(new ArticleDetailActivity$15$1(ArticleDetailActivity$15.this));
    }
}
