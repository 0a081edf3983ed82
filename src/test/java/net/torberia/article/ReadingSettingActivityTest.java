package net.torberia.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

import net.torberia.common.CellObject;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The reading settings, opened by the reading top's settings button (from Home's reading tile) on a phone's screen:
 * a menu row tapped opens its screen; the font size and the slash level tapped there are what the reader opens an
 * article with; a medium tapped in the category chooser's media list becomes a tab of the reading top.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ReadingSettingActivityTest {

    /** Taps the list's row at position, the list scrolled to it (it takes the click once the row has shown pressed). */
    static void tapRow(ListView list, int position) {
        Taps.frames(list);
        if (position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            Taps.frames(list);
        }
        Taps.tap(list.getChildAt(position - list.getFirstVisiblePosition()));
        Taps.frames(list);
    }

    /** Taps the row of the list showing title. */
    static void tapRow(ListView list, List<? extends CellObject> cells, String title) {
        int row = 0;
        while (!title.equals(cells.get(row).getTitle())) {
            row++;
        }
        tapRow(list, row);
    }

    /** Taps the screen's button showing text. */
    static void tapButton(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !(view instanceof Button));
        Taps.tap(found.get(0));
    }

    /** The reading top's settings button tapped: the reading settings. */
    static ReadingSettingActivity openMenu(ArticleTopActivity top) {
        tapButton(top, "Setting Button");
        Intent intent = shadowOf(top).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ReadingSettingActivity.class, intent).setup().visible().get();
    }

    /** The menu's row titled title tapped: the screen it opens. */
    static <T extends Activity> T open(ReadingSettingActivity menu, String title, Class<T> screen) {
        tapRow(menu.getListView(), menu.cells, title);
        Intent intent = shadowOf(menu).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    /** The business tab's article tapped (its link is an app link, opened once the article is fetched): the reader. */
    static ArticleDetailActivity openArticle(ArticleTopActivity top) throws Exception {
        ArticleListFragment list = ArticleListFragmentTest.openTab(top, "business", "article-sample-3");
        shadowOf(top).clearNextStartedActivities();
        Taps.tap(ArticleListFragmentTest.cellOf(list.gridView, list.articles.get(ArticleListFragmentTest.indexOf(list, "article-sample-3"))));
        Intent[] opened = new Intent[1];
        assertTrue(Backend.waitFor(() -> (opened[0] = shadowOf(top).getNextStartedActivity()) != null, 30));
        assertEquals(ArticleDetailActivity.class.getName(), opened[0].getComponent().getClassName());
        return Robolectric.buildActivity(ArticleDetailActivity.class, opened[0]).setup().get();
    }

    static Object serverPreference(String key) {
        try {
            return ParseQuery.getQuery("UserPreference").whereEqualTo("username", Backend.USERNAME).getFirst().get(key);
        } catch (Exception e) {
            return null;
        }
    }

    @Test
    public void chosenFontSizeIsTheReadersSize() throws Exception {
        ArticleTopActivity top = ArticleListFragmentTest.openTop();
        FontSizeSettingActivity fontSize = open(openMenu(top), "フォントサイズ設定", FontSizeSettingActivity.class);
        int size = Integer.valueOf(22).equals(serverPreference("fontSize")) ? 20 : 22;
        tapRow(fontSize.getListView(), fontSize.cellObjects, size + "pt");
        assertTrue(Backend.waitFor(() -> Integer.valueOf(size).equals(serverPreference("fontSize")), 30));

        // The reader shows the article 3 sizes larger than the setting.
        ArticleDetailActivity reader = openArticle(top);
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size + 3, reader.getResources().getDisplayMetrics());
        assertEquals(px, reader.articleTextView.getTextSize(), 0.01f);
        Backend.logOut();
    }

    @Test
    public void chosenSlashLevelIsTheReadersLevel() throws Exception {
        ArticleTopActivity top = ArticleListFragmentTest.openTop();
        SlashReadingSettingActivity slash = open(openMenu(top), "スラッシュリーディング設定", SlashReadingSettingActivity.class);
        int level = Integer.valueOf(2).equals(serverPreference("slashLevel")) ? 1 : 2;
        tapRow(slash.getListView(), level + 1);
        tapButton(slash, "Back Button");
        assertTrue(Backend.waitFor(() -> Integer.valueOf(level).equals(serverPreference("slashLevel")), 30));

        ArticleDetailActivity reader = openArticle(top);
        assertTrue(Backend.waitFor(() -> reader.articleSlashTextView.getSlashLevel() == level, 30));
        Backend.logOut();
    }

    @Test
    public void mediumPickedFromTheMediaListBecomesATab() throws Exception {
        ArticleTopActivity top = ArticleListFragmentTest.openTop();
        ReadingSettingActivity menu = openMenu(top);
        ThemeListSelectActivity themes = open(menu, "カテゴリ設定", ThemeListSelectActivity.class);
        tapButton(themes, "Add Media Button");
        ShadowActivity.IntentForResult request = shadowOf(themes).getNextStartedActivityForResult();
        MediaListActivity media = Robolectric.buildActivity(MediaListActivity.class, request.intent).setup().visible().get();
        assertTrue(Backend.waitFor(() -> media.cells.stream().anyMatch(c -> "media#tech-weekly".equals(c.name)), 30));
        Taps.frames(media.getListView());
        int row = 0;
        while (!"media#tech-weekly".equals(media.cells.get(row).name)) {
            row++;
        }
        tapRow(media.getListView(), row);
        assertTrue(media.cells.get(row).isSelected());
        tapButton(media, "追加");

        // Back through the chooser and the menu: the reading top lists the medium's tab.
        shadowOf(themes).receiveResult(request.intent, shadowOf(media).getResultCode(), shadowOf(media).getResultIntent());
        tapButton(themes, "Back Button");
        assertTrue(Backend.waitFor(() -> serverPreference("subscriptionThemes") != null
                && ((List<?>) serverPreference("subscriptionThemes")).contains("media#tech-weekly"), 30));
        shadowOf(menu).receiveResult(themes.getIntent(), shadowOf(themes).getResultCode(), null);
        tapButton(menu, "Back Button");
        shadowOf(top).receiveResult(menu.getIntent(), shadowOf(menu).getResultCode(), null);
        assertTrue(Backend.waitFor(() -> top.pagerCells.stream().anyMatch(c -> "media#tech-weekly".equals(c.name)), 30));
        Backend.logOut();
    }
}
