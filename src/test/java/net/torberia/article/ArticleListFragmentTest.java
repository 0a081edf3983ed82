/*
 * Drives a category's article list under Robolectric against the Parse backend. openTop signs in,
 * subscribes to business and technology and reaches the reading screen through ArticleSeriesTest.
 * tapTab and openTab select a category tab and wait until its list holds a given article. cellOf
 * finds an item's on-screen cell in the grid, scrolling as needed, while indexIn and indexOf turn
 * items and names into positions. Tests then check server state through serverList or direct
 * queries: a bookmark, a web article's quiz answer and read log, the sort order, a saved search
 * category, and the chat an ad's action opens.
 */
package net.torberia.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.parse.ParseCloud;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;
import net.torberia.handshake.HandShakeMessageActivity;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A category's article list: bookmarks, opening a web article and answering its quiz, the order picked, adding a search as a category, an ad's inquiry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ArticleListFragmentTest {

    /** Lets a page change run its frames as a screen does: Robolectric draws none, and a pager's smooth scroll moves on each. */
    static void settle(ArticleTopActivity top) {
        // 60 frames of 16 ms, about one second; after each clock step computeScroll lets the
        // pager's scroller advance by the time that has passed.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            top.viewPager.computeScroll();
        }
    }

    /** Taps the tab of key in the tab strip, the strip swiped to it first. */
    static int tapTab(ArticleTopActivity top, String key) throws Exception {
        assertTrue(Backend.waitFor(() -> top.pagerCells != null && top.pagerCells.stream().anyMatch(c -> key.equals(c.name)), 30));
        int tab = 0;
        // Finds the tab's index; the wait above ensures some cell has the name, so the loop stays
        // in range.
        while (!key.equals(top.pagerCells.get(tab).name)) {
            tab++;
        }
        GridView tabs = top.findViewById(R.id.listTitleGridView);
        // The strip is scrolled to the tab's left edge first, so the tap lands on a cell that is
        // on screen.
        top.findViewById(R.id.listTitleHorizontalScrollView).scrollTo(tabs.getChildAt(tab).getLeft(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        Taps.tap(tabs.getChildAt(tab));
        settle(top);
        return tab;
    }

    /** Taps the tab of key and waits for its list to show article. */
    public static ArticleListFragment openTab(ArticleTopActivity top, String key, String article) throws Exception {
        int tab = tapTab(top, key);
        // Both the current page and the pager position must match the tapped tab, so a list left
        // from the previous tab cannot satisfy the wait.
        assertTrue(Backend.waitFor(() -> top.getCurrentListFragment() instanceof ArticleListFragment
                && top.viewPager.getCurrentItem() == tab
                && ((ArticleListFragment) top.getCurrentListFragment()).articles != null
                && ((ArticleListFragment) top.getCurrentListFragment()).articles.stream().anyMatch(a -> article.equals(a.name)), 30));
        return (ArticleListFragment) top.getCurrentListFragment();
    }

    /** The cell of item among the rows the list shows, the list swiped up until the cell is on screen. */
    static View cellOf(ListView grid, Object item) throws Exception {
        ListAdapter items = grid.getAdapter();
        // Header and footer views wrap the adapter, so it is unwrapped to reach the list whose
        // item indexes match the cells.
        while (items instanceof WrapperListAdapter) {
            items = ((WrapperListAdapter) items).getWrappedAdapter();
        }
        for (int swipe = 0; swipe < 40; swipe++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < grid.getChildCount(); c++) {
                int position = grid.getFirstVisiblePosition() + c;
                // Header and footer rows hold no articles and are skipped.
                if (position < grid.getHeaderViewsCount() || position >= grid.getCount() - grid.getFooterViewsCount()) {
                    continue;
                }
                // A row's item is its first cell's.
                int k = indexIn(items, item) - indexIn(items, grid.getItemAtPosition(position));
                List<View> cells = new ArrayList<>();
                ViewGroup row = (ViewGroup) grid.getChildAt(c);
                for (int i = 0; i < row.getChildCount(); i++) {
                    // Children whose class is exactly View are not counted, so cells holds only
                    // item cells in order.
                    if (row.getChildAt(i).getClass() != View.class) {
                        cells.add(row.getChildAt(i));
                    }
                }
                // The cell must be shown and must have some visible area on screen before it is
                // returned.
                if (k >= 0 && k < cells.size() && cells.get(k).isShown() && cells.get(k).getGlobalVisibleRect(new Rect())) {
                    return cells.get(k);
                }
            }
            // Scrolls half a list height per try, for up to 40 tries, then fails naming the item.
            grid.scrollListBy(grid.getHeight() / 2);
        }
        throw new AssertionError("no cell on screen shows " + item);
    }

    static int indexIn(ListAdapter items, Object item) {
        for (int i = 0; i < items.getCount(); i++) {
            // Compares by identity, so the caller must pass the same object the adapter holds; -1
            // means absent.
            if (items.getItem(i) == item) {
                return i;
            }
        }
        return -1;
    }

    static int indexOf(ArticleListFragment list, String name) {
        int i = 0;
        // Throws IndexOutOfBoundsException when no article has the name.
        while (!name.equals(list.articles.get(i).name)) {
            i++;
        }
        return i;
    }

    static List<?> serverList(String className, String key) {
        try {
            // Any failure, including getFirst finding no row, gives null, which the waiting
            // callers treat as not yet.
            return ParseQuery.getQuery(className).whereEqualTo("username", Backend.USERNAME).getFirst().getList(key);
        } catch (Exception e) {
            return null;
        }
    }

    static ArticleTopActivity openTop() throws Exception {
        Backend.logIn();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        com.parse.ParseObject preference = TorberiaUtils.getUserPreferences(RuntimeEnvironment.getApplication());
        // Both categories are subscribed, so their tabs exist for tapTab.
        preference.put("subscriptionThemes", new java.util.ArrayList<>(java.util.Arrays.asList("business", "technology")));
        return ArticleSeriesTest.openReadingFromHome(preference);
    }

    /** In the open technology tab, taps the web article article-sample-5, and in the web reader its quiz's first answer. */
    public static void answerTheWebArticlesQuiz(ArticleTopActivity top, ArticleListFragment list) throws Exception {
        cellOf(list.gridView, list.articles.get(indexOf(list, "article-sample-5"))).performClick();
        Intent intent = shadowOf(top).getNextStartedActivityForResult().intent;
        ArticleDetailWebActivity web = Robolectric.buildActivity(ArticleDetailWebActivity.class, intent).setup().get();
        String url = "https://www.langapp.example/web/article-sample-5";
        // The shadow records the requested URL instead of loading it, so onPageFinished is called
        // by hand to run the reader's page-loaded handling.
        assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
        shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, url);
        assertTrue(Backend.waitFor(() -> web.questions != null && web.questions.size() == 1, 30));
        // The quiz shows over the page once the answer button is tapped; an answer tapped is recorded.
        assertTrue(Backend.waitFor(() -> web.assessmentQuestionListView.getChildCount() > 0 && web.assessmentButton.isEnabled(), 30));
        View row = web.assessmentQuestionListView.getChildAt(0);
        // The quiz row already exists but stays hidden until the assessment button is tapped.
        assertFalse(row.isShown());
        web.assessmentButton.performClick();
        assertTrue(Backend.waitFor(() -> row.isShown(), 10));
        row.findViewById(R.id.answerAContainerViewGroup).performClick();
    }

    @Test
    public void bookmarkIsSavedAndAWebArticleOpensInTheWebReader() throws Exception {
        ArticleTopActivity top = openTop();
        ArticleListFragment list = openTab(top, "technology", "article-sample-5");
        int i = indexOf(list, "article-sample-4");
        ArticleCellObject article = list.articles.get(i);
        cellOf(list.gridView, article).findViewById(R.id.bookmarkImageButton).performClick();
        assertTrue(Backend.waitFor(() -> serverList("UserLog", "bookmarkedArticles") != null
                && serverList("UserLog", "bookmarkedArticles").contains("article-sample-4") == article.bookmarked, 30));

        answerTheWebArticlesQuiz(top, list);
        assertTrue(Backend.waitFor(() -> {
            try {
                Map<?, ?> results = ParseQuery.getQuery("UserLog").whereEqualTo("username", Backend.USERNAME).getFirst().getMap("assessmentResults");
                return results != null && results.get("article-sample-5") != null && ((Map<?, ?>) results.get("article-sample-5")).get("0") != null;
            } catch (Exception e) {
                return false;
            }
        }, 30));
        // The web article, read last, should head readArticles.
        assertTrue(Backend.waitFor(() -> "article-sample-5".equals(serverList("UserLog", "readArticles").get(0)), 30));
        Backend.logOut();
    }

    @Test
    public void theOrderPickedSortsTheList() throws Exception {
        ArticleTopActivity top = openTop();
        ArticleListFragment list = openTab(top, "technology", "article-sample-5");
        // The long filter is expected to put article-sample-5 first.
        list.headerView.findViewById(R.id.filterLongRadioButton).performClick();
        assertTrue("longest first", Backend.waitFor(() -> list.articles != null && !list.articles.isEmpty()
                && "article-sample-5".equals(list.articles.get(0).name), 30));
        List<ArticleCellObject> longestFirst = list.articles;
        list.headerView.findViewById(R.id.filterNewRadioButton).performClick();
        // The identity check against the previous list lets the wait pass only after a new list
        // has been loaded.
        assertTrue("newest first", Backend.waitFor(() -> list.articles != null && list.articles != longestFirst && !list.articles.isEmpty()
                && "article-sample-4".equals(list.articles.get(0).name), 30));
        Backend.logOut();
    }

    @Test
    public void searchTabIsAddedToTheCategories() throws Exception {
        ArticleTopActivity top = openTop();
        top.performSearch("Solar");
        // The search shows up as a tab keyed "search#" followed by the term.
        ArticleListFragment list = openTab(top, "search#Solar", "article-sample-4");
        list.headerView.findViewById(R.id.addCategoryButton).performClick();
        assertTrue(Backend.waitFor(() -> serverList("UserPreference", "subscriptionThemes").contains("search#Solar"), 30));
        Backend.logOut();
    }

    /** A new student taps the ad in the list, then its action button: the chat with the advertiser opens with the advertiser's greeting. */
    @Test
    public void anAdsActionButtonOpensTheChatWithTheAdvertisersGreeting() throws Exception {
        // A freshly signed-up user, so exactly one greeting from the advertiser to this student is
        // expected below.
        String student = Backend.signUpNewUser().getUsername();
        ParseObject preference = TorberiaUtils.createUserPreference(true);
        preference.put("subscriptionThemes", new ArrayList<>(Arrays.asList("technology")));
        ArticleTopActivity top = ArticleSeriesTest.openReadingFromHome(preference);
        ArticleListFragment list = openTab(top, "technology", "ad-sample-1");
        View cell = cellOf(list.gridView, list.articles.get(indexOf(list, "ad-sample-1")));
        assertEquals("Talk with a Teacher", ((TextView) cell.findViewById(R.id.titleTextView)).getText().toString());
        Taps.tap(cell);
        Intent intent = shadowOf(top).getNextStartedActivityForResult().intent;
        // visible() attaches the window, so taps and isShown behave as on a screen.
        ArticleDetailWebActivity ad = Robolectric.buildActivity(ArticleDetailWebActivity.class, intent).setup().visible().get();
        TextView action = ad.findViewById(R.id.actionInquiryTextView);
        assertEquals("Ask the teacher", action.getText().toString());
        Taps.tap(action);
        // A one-element array lets the lambda keep the intent it found for use after the wait.
        Intent[] next = new Intent[1];
        assertTrue(Backend.waitFor(() -> (next[0] = shadowOf(ad).getNextStartedActivity()) != null
                && HandShakeMessageActivity.class.getName().equals(next[0].getComponent().getClassName()), 30));
        String greeting = "Thanks for asking! Which lesson would you like to know about?";
        assertEquals(1, ParseQuery.getQuery("HandShakeMessage").whereEqualTo("senderUserName", "teacher")
                .whereEqualTo("receiverUserName", student).whereEqualTo("messageText", greeting).count());
        HandShakeMessageActivity chat = Robolectric.buildActivity(HandShakeMessageActivity.class, next[0]).setup().visible().get();
        assertEquals("Tanaka Sensei", ((TextView) chat.findViewById(R.id.headerTitleTextView)).getText().toString());
        assertTrue(Backend.waitFor(() -> {
            ArrayList<View> rows = new ArrayList<>();
            chat.messageListView.findViewsWithText(rows, greeting, View.FIND_VIEWS_WITH_TEXT);
            return rows.stream().anyMatch(View::isShown);
        }, 30));
        // Every conversation entry carrying the greeting must be incoming.
        assertTrue(chat.conversations.stream().filter(c -> greeting.equals(c.text)).allMatch(c -> c.isIncoming));
        // No bot message opened this chat, so it has no bot.
        Map<String, Object> bot = new HashMap<>();
        bot.put("toUserName", "teacher");
        // The cloud function is asked about the advertiser's bot; false agrees with the disabled
        // bot button checked next.
        assertEquals(false, ((Map<?, ?>) ParseCloud.callFunction("getHandShakeBotAvailability", bot)).get("available"));
        assertFalse(chat.findViewById(R.id.botButton).isEnabled());
        Backend.logOut();
    }
}
