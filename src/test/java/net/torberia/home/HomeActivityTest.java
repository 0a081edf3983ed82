/*
 * Exercises HomeActivity for a logged-in user whose UserPreference lists the home sections; each
 * test saves that list first, since it decides which sections the screen builds. The first test
 * waits for the article carousel, feature tiles and a numeric upcoming-lesson count, then checks
 * that the settings button starts SettingTopActivity. The second taps the first carousel cell, the
 * first main visual page and the bottom announcement, checking that each started intent carries
 * the article or address that was shown.
 */
package net.torberia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.parse.ParseObject;

import net.torberia.R;
import net.torberia.article.ArticleCellObject;
import net.torberia.article.ArticleDetailActivity;
import net.torberia.common.GeneralWebViewActivity;
import net.torberia.common.TorberiaUtils;
import net.torberia.setting.SettingTopActivity;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

/**
 * The home dashboard of a signed-in user: its sections load from the server stand-in (article
 * carousel, feature tiles, lesson counts) and the settings link opens the settings menu.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void dashboardLoadsItsSectionsAndOpensSettings() throws Exception {
        Backend.logIn();
        // The sections asserted below; other tests of the shared database change this list.
        ParseObject preference = TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true).getPreference();
        preference.put("subscriptionHomeCategories", Arrays.asList("article", "planfeature", "lesson"));
        // Saved synchronously before HomeActivity is built, so the sections it creates follow this
        // list.
        preference.save();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertTrue(Backend.waitFor(() -> home.articleCarousel != null && home.articleCarousel.cellObjects != null
                && !home.articleCarousel.cellObjects.isEmpty(), 30));
        assertFalse(home.featureListView.featureCells.isEmpty());
        // The count must be digits only, so empty or non-numeric text keeps the poll waiting.
        assertTrue(Backend.waitFor(() -> home.lessonView.upcomingLessonCountTextView.getText().toString().matches("\\d+"), 30));

        home.clickGlobalNaviSettingImageButton(null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingTopActivity.class.getName(), next.getComponent().getClassName());
        Backend.logOut();
    }

    @Test
    public void articlesVisualsAndAnnounceOpenWhatTheyShow() throws Exception {
        Backend.logIn();
        ParseObject preference = TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true).getPreference();
        // Only the article section is listed, so the carousel, main visual and bottom announcement
        // are the parts tested.
        preference.put("subscriptionHomeCategories", Arrays.asList("article"));
        preference.save();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        GridView carousel = home.articleCarousel.popularArticleGridView;
        assertTrue(Backend.waitFor(() -> carousel.getChildCount() > 0, 30));
        // Simulates a click on child 0 at position 0 with id 0, skipping touch handling.
        carousel.performItemClick(carousel.getChildAt(0), 0, 0);
        Intent article = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), article.getComponent().getClassName());
        // The names are compared because the extra is a serialized copy of the cell's article, not
        // the same object.
        assertEquals(((ArticleCellObject) home.articleCarousel.cellObjects.get(0)).name,
                ((ArticleCellObject) article.getSerializableExtra("targetArticle")).name);

        assertTrue(Backend.waitFor(() -> home.topMainVisual.mainVisualViewPager.getChildCount() > 0, 30));
        home.topMainVisual.mainVisualViewPager.getChildAt(0).performClick();
        Intent visual = shadowOf(home).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), visual.getComponent().getClassName());
        assertEquals(home.topMainVisual.articles.get(0).name, ((ArticleCellObject) visual.getSerializableExtra("targetArticle")).name);

        assertTrue(home.findViewById(R.id.bottomAnnounceView).isShown());
        // Runs ten seconds of scheduled main-thread work at once, so the announcement text checked
        // below is in place without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(((TextView) home.findViewById(R.id.bottomAnnounceTextView)).getText().toString().startsWith("使い方ガイドを公開しました。"));
        home.findViewById(R.id.bottomAnnounceView).performClick();
        Intent announce = shadowOf(home).getNextStartedActivity();
        assertEquals(GeneralWebViewActivity.class.getName(), announce.getComponent().getClassName());
        // The announcement opens the in-app web view, with its address passed as the keyUrl extra.
        assertEquals("https://www.langapp.example/howto", announce.getStringExtra("keyUrl"));
        Backend.logOut();
    }
}
