package net.torberia.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.parse.ParseCloud;
import com.parse.ParseQuery;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An article from the category list opens in the reader, which shows it and records the visit. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailActivityTest {

    @Test
    public void openingAnArticleShowsItAndPutsItFirstInTheHistory() throws Exception {
        Backend.logIn();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        Map<String, Object> params = new HashMap<>();
        params.put("themeName", "business");
        params.put("verticalPageIndex", 0);
        List<Map<String, Object>> articles = ParseCloud.callFunction("getFeedContents", params);
        ArticleCellObject article = TorberiaUtils.fromMap(articles.get(0), "business", RuntimeEnvironment.getApplication());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class);
        intent.putExtra("targetArticle", article.getSerializableObject());
        ArticleDetailActivity reader = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();

        assertEquals(article.getTitle(), reader.titleTextView.getText().toString());
        assertTrue(Backend.waitFor(() -> {
            try {
                List<?> read = ParseQuery.getQuery("UserLog").whereEqualTo("username", Backend.USERNAME).getFirst().getList("readArticles");
                return read != null && article.name.equals(read.get(0));
            } catch (Exception e) {
                return false;
            }
        }, 30));
        Backend.logOut();
    }
}
