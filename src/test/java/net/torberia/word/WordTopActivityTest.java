package net.torberia.word;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.parse.ParseACL;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import net.torberia.R;
import net.torberia.article.ArticleListFragment;
import net.torberia.article.ArticleTopActivity;
import net.torberia.article.BackgroundListeningPlayerManager;
import net.torberia.common.TorberiaUtils;
import net.torberia.home.HomeActivity;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Word book top, opened from Home's word tile on a phone: the pages are Top, the searched and
 * bookmarked words, then the user's subscribed word lists from the server (getWordList), each
 * tab titled with the list's short name; the Top page has one tile for each and the customize
 * cell, whose button opens the word lists by series.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class WordTopActivityTest {

    /** Signs in, taps the feature tile of key on Home and returns the intent it starts. */
    public static Intent tapHomeFeature(String key) throws Exception {
        Backend.logIn();
        // The feature tiles are a Home section; other tests of the shared database change the list.
        ParseObject preference = ParseQuery.getQuery("UserPreference").whereEqualTo("username", Backend.USERNAME).getFirst();
        preference.put("subscriptionHomeCategories", List.of("article", "planfeature", "lesson"));
        preference.save();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        Taps.tapHomeTile(home, key);
        return shadowOf(home).getNextStartedActivity();
    }

    /** Opens the word book top from Home's word tile. */
    static WordTopActivity openFromHome() throws Exception {
        Intent intent = tapHomeFeature("word");
        assertEquals(WordTopActivity.class.getName(), intent.getComponent().getClassName());
        WordTopActivity top = Robolectric.buildActivity(WordTopActivity.class, intent).setup().visible().get();
        assertTrue(Backend.waitFor(() -> top.pagerCells != null && top.pagerCells.size() > 3, 30));
        return top;
    }

    /** Taps the tab of the page named key and waits for its word list to load. */
    public static WordListFragment openTab(WordTopActivity top, String key) throws Exception {
        int page = 0;
        while (!key.equals(top.pagerCells.get(page).name)) {
            page++;
        }
        Taps.tap(((GridView) top.findViewById(R.id.listTitleGridView)).getChildAt(page));
        Taps.frames(top.viewPager);
        int shown = page;
        assertTrue(Backend.waitFor(() -> top.viewPager.getCurrentItem() == shown && top.getCurrentListFragment() instanceof WordListFragment
                && ((WordListFragment) top.getCurrentListFragment()).wordCells != null, 30));
        Taps.frames(top.viewPager);
        return (WordListFragment) top.getCurrentListFragment();
    }

    /** The row of word in a word list, the list swiped up until the row is on screen. */
    static View rowOf(ListView list, String word) {
        for (int swipe = 0; swipe < 20; swipe++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.titleTextView);
                if (title != null && word.equals(title.getText().toString()) && title.getGlobalVisibleRect(new Rect())) {
                    return list.getChildAt(i);
                }
            }
            Taps.swipe(list, 0, -list.getHeight() / 2f);
        }
        throw new AssertionError("no row shows " + word);
    }

    /** Taps the Top page's customize cell, the last row of tiles (swiped up to it); the word lists by series it starts. */
    static Intent tapCustomize(WordTopActivity top) throws Exception {
        WordTopFragment topPage = (WordTopFragment) top.getCurrentFragment();
        assertTrue(Backend.waitFor(() -> topPage.tileGridView.getChildCount() > 0, 30));
        for (int swipe = 0; swipe < 10 && topPage.getView().findViewById(R.id.customizeButton) == null; swipe++) {
            Taps.swipe(topPage.tileGridView, 0, -topPage.tileGridView.getHeight() / 2f);
        }
        Taps.tap(topPage.getView().findViewById(R.id.customizeButton));
        Intent intent = shadowOf(top).getNextStartedActivity();
        assertEquals(WordListSeriesSelectActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void pagesFollowTheSubscribedWordListsAndCustomizeOpensTheSeries() throws Exception {
        WordTopActivity activity = openFromHome();
        List<String> names = activity.pagerCells.stream().map(cell -> cell.name).collect(Collectors.toList());
        assertEquals(List.of("Top", "searched", "bookmarked", "toeic-basic", "daily-words"), names);
        assertEquals(names.size() - 1, activity.tileCells.size());
        GridView tabs = activity.findViewById(R.id.listTitleGridView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i).findViewById(R.id.titleTextView)).getText().toString());
        }
        assertEquals(List.of("TOEIC基本", "日常"), titles.subList(3, 5));

        tapCustomize(activity);
        Backend.logOut();
    }

    /**
     * Play all on a list page of the word top: a paid user's listening started on the reading top's
     * listening tab (聞き流し, with an article of our own) moves on with next and back with previous.
     */
    @Test
    public void playAllsNextAndPreviousMoveTheListening() throws Exception {
        Backend.logIn();
        ParseACL acl = new ParseACL(ParseUser.getCurrentUser());
        acl.setPublicReadAccess(true);
        ParseObject own = new ParseObject("Article");
        own.put("name", "own-listening-" + System.nanoTime());
        own.put("title", "The Night Train");
        own.put("titleJP", "夜行列車");
        own.put("link", "https://www.dailynews.example/articles/" + own.getString("name"));
        own.put("formattedPubDate", "2099/01/01");
        own.put("listening", true);
        own.put("premium", false);
        own.put("disabled", false);
        own.setACL(acl);
        own.save();
        BackgroundListeningPlayerManager player = BackgroundListeningPlayerManager.getInstance(RuntimeEnvironment.getApplication());
        try {
            ArticleTopActivity reading = Robolectric.buildActivity(ArticleTopActivity.class, tapHomeFeature("reading")).setup().visible().get();
            // A paid plan (101, not expired), set by the test on this session only and not saved.
            TorberiaUtils.getUserObject(reading).getUser().put("premiumType", 101);
            TorberiaUtils.getUserObject(reading).getUser().put("expireAt", new Date(System.currentTimeMillis() + 86400000L));
            assertTrue(Backend.waitFor(() -> reading.pagerCells != null && reading.pagerCells.stream().anyMatch(c -> "other#listening".equals(c.name)), 30));
            int tab = 0;
            while (!"other#listening".equals(reading.pagerCells.get(tab).name)) {
                tab++;
            }
            Taps.tap(((GridView) reading.findViewById(R.id.listTitleGridView)).getChildAt(tab));
            Taps.frames(reading.viewPager);
            assertTrue(Backend.waitFor(() -> reading.getCurrentListFragment() instanceof ArticleListFragment
                    && ((ArticleListFragment) reading.getCurrentListFragment()).articles != null
                    && ((ArticleListFragment) reading.getCurrentListFragment()).articles.stream().anyMatch(a -> own.getString("name").equals(a.name)), 30));
            Taps.tap(reading.findViewById(R.id.playListeningButton));
            assertTrue(player.playlist.size() > 1);
            assertEquals(0, player.currentIndex);

            WordTopActivity top = openFromHome();
            openTab(top, "daily-words");
            Taps.tap(top.findViewById(R.id.nextButtonBackgroundView));
            assertEquals(1, player.currentIndex);
            Taps.tap(top.findViewById(R.id.previousButtonBackgroundView));
            assertEquals(0, player.currentIndex);
        } finally {
            player.stop();
            own.delete();
            Backend.logOut();
        }
    }
}
