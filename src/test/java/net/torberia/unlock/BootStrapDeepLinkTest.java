package net.torberia.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import net.torberia.common.TorberiaApplication;
import net.torberia.home.AnnounceListActivity;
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
        assertTrue(app.launchHandled);
        assertNull(app.currentActivity);
        Backend.logOut();
    }
}
