/*
 * Builds the data for an on-screen guide on the article screen: the read button container to
 * highlight, a padded size around it, the Japanese guide text explaining the two reading modes,
 * and a flag key string.
 */
package net.torberia.article;

import android.graphics.Point;

import java.util.HashMap;

import net.torberia.common.TorberiaUtils;

public class ArticleGuideMap extends HashMap<String, Object> {
    public ArticleGuideMap(ArticleDetailActivity activity) {
        super();
        put("view", activity.readButtonContainer);
        // Width and height each get 10dp of padding, and they are read once at construction, so
        // both are just the padding if the container has not been laid out yet.
        put("size", new Point(
                activity.readButtonContainer.getWidth() + TorberiaUtils.dpToPx(activity, 10)
                , activity.readButtonContainer.getHeight() + TorberiaUtils.dpToPx(activity, 10)));
        put("text", "こちらは記事画面です。\n" +
                "自分のペースで読む: 自分でスクロールしながら読むことができます。\n" +
                "ペースメーカーで読む： 自動スクロール機能を利用しながら読むことができます。\n" +
                "英語脳を鍛えるためには、1分間に読むことのできる単語数(WPM)を意識しましょう。\n" +
                "どちらかのボタンをタップしてみてください。");
        put("visitedFlagKey", "articleView");
    }
}
