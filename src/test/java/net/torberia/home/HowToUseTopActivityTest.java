/*
 * Checks under Robolectric that the how-to-use top, opened by a logged-in user, lists two guides
 * from the backend, and that clicking the second one starts the detail activity, whose web view
 * loads that guide's page.
 */
package net.torberia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How-to-use: the guides come from the server's config, and a guide opens its detail page. */
@RunWith(RobolectricTestRunner.class)
public class HowToUseTopActivityTest {

    @Test
    public void listsTheGuidesAndOpensOne() throws Exception {
        Backend.logIn();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        HowToUseTopActivity top = Robolectric.buildActivity(HowToUseTopActivity.class).setup().get();
        // The cells arrive from the backend asynchronously, so the test polls, up to a limit of
        // 30, until exactly two are listed.
        assertTrue(Backend.waitFor(() -> top.cellObjects.size() == 2, 30));

        // Position 1 is the second of the two cells; the view passed is null, so only the position
        // and the id reach the click listener.
        top.howToUseGridView.performItemClick(null, 1, 1);
        Intent next = shadowOf(top).getNextStartedActivity();
        assertEquals(HowToUseDetailActivity.class.getName(), next.getComponent().getClassName());
        HowToUseDetailActivity detail = Robolectric.buildActivity(HowToUseDetailActivity.class, next).setup().get();
        assertEquals("https://www.langapp.example/howto/word", shadowOf(detail.webView).getLastLoadedUrl());
        // Logs out so the next test does not start with this session.
        Backend.logOut();
    }
}
