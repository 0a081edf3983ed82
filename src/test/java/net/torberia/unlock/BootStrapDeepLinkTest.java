/*
 * Launches BootStrapActivity with a VIEW intent for a link and checks which screen it starts. It
 * also checks the state left on TorberiaApplication: launchHandled, currentActivity and
 * pendingUrl. Each test signs in first and out at the end, so start-up runs the signed-in path.
 * The last test also creates and deletes its own Article row on the server.
 */
package net.torberia.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.parse.ParseObject;

import net.torberia.article.ArticleCellObject;
import net.torberia.article.ArticleDetailActivity;
import net.torberia.common.ShortcutLaunchActivity;
import net.torberia.common.TorberiaApplication;
import net.torberia.event.EventTopActivity;
import net.torberia.home.AnnounceListActivity;
import net.torberia.home.HomeActivity;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A link the app is opened with (push or shortcut) goes, after start-up, to its screen instead of
 * the top screen, marked as launched directly.
 */
@RunWith(RobolectricTestRunner.class)
public class BootStrapDeepLinkTest {

    @Test
    public void launchLinkOpensItsScreen() throws Exception {
        Backend.logIn();
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("langapp://www.langapp.example/app/langapp/announce"));
        BootStrapActivity boot = Robolectric.buildActivity(BootStrapActivity.class, launch).setup().get();
        Intent[] started = new Intent[1];
        assertTrue(Backend.waitFor(() -> (started[0] = shadowOf(boot).getNextStartedActivity()) != null, 30));
        assertEquals(AnnounceListActivity.class.getName(), started[0].getComponent().getClassName());
        TorberiaApplication app = (TorberiaApplication) RuntimeEnvironment.getApplication();
        // Both fields are read straight off the application object, so the test checks the state
        // BootStrapActivity left behind and not just the screen it chose.
        assertTrue(app.launchHandled);
        assertNull(app.currentActivity);
        Backend.logOut();
    }

    @Test
    public void attendedEventsLinkOpensTheHistoryTab() throws Exception {
        Backend.logIn();
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("langapp://www.langapp.example/app/langapp/attendedevent"));
        BootStrapActivity boot = Robolectric.buildActivity(BootStrapActivity.class, launch).setup().get();
        Intent[] started = new Intent[1];
        assertTrue(Backend.waitFor(() -> (started[0] = shadowOf(boot).getNextStartedActivity()) != null, 30));
        assertEquals(EventTopActivity.class.getName(), started[0].getComponent().getClassName());
        // The attended-events link opens the event screen and leaves other#history in pendingUrl,
        // which is how the history tab is reached.
        assertEquals("other#history", ((TorberiaApplication) RuntimeEnvironment.getApplication()).pendingUrl);
        Backend.logOut();
    }

    @Test
    public void articleLinkWithoutItsNameOpensTheHomeScreen() throws Exception {
        Backend.logIn();
        // The article path carries no article name, so there is nothing to open and start-up falls
        // back to home.
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("langapp://www.langapp.example/app/langapp/article/detail"));
        BootStrapActivity boot = Robolectric.buildActivity(BootStrapActivity.class, launch).setup().get();
        Intent[] started = new Intent[1];
        assertTrue(Backend.waitFor(() -> (started[0] = shadowOf(boot).getNextStartedActivity()) != null, 30));
        assertEquals(HomeActivity.class.getName(), started[0].getComponent().getClassName());
        Backend.logOut();
    }

    @Test
    public void webPageLinkOpensAsAnArticleAndLaterLinksGoStraightToTheirScreen() throws Exception {
        Backend.logIn();
        // A unique name and link keep this row apart from rows left by other runs. The link is
        // what the launch intent carries, and the article must be found by it.
        String name = "web-page-" + System.nanoTime();
        String link = "https://www.langapp.example/web/" + name;
        ParseObject page = new ParseObject("Article");
        page.put("name", name);
        page.put("title", "A Page From the Web");
        page.put("link", link);
        page.put("content", "A page from the web.");
        page.save();
        try {
            BootStrapActivity boot = Robolectric.buildActivity(BootStrapActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
            Intent[] started = new Intent[1];
            assertTrue(Backend.waitFor(() -> (started[0] = shadowOf(boot).getNextStartedActivity()) != null, 30));
            assertEquals(ArticleDetailActivity.class.getName(), started[0].getComponent().getClassName());
            // The started detail screen must receive the matching article as the serialized
            // targetArticle extra.
            assertEquals(name, ((ArticleCellObject) started[0].getSerializableExtra("targetArticle")).name);

            // With the first link already handled, a shortcut link must start its screen directly
            // instead of going back through BootStrapActivity. No wait is used here, so
            // ShortcutLaunchActivity has to start its activity during setup.
            Intent shortcut = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.langapp.example/app/langapp/planlist"));
            ShortcutLaunchActivity entry = Robolectric.buildActivity(ShortcutLaunchActivity.class, shortcut).setup().get();
            Intent next = shadowOf(entry).getNextStartedActivity();
            assertNotEquals(BootStrapActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(((TorberiaApplication) RuntimeEnvironment.getApplication()).launchHandled);
        } finally {
            page.delete();
            Backend.logOut();
        }
    }
}
