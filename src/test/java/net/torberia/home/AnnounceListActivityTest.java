/*
 * Checks the announcement list for a logged-in backend user. One test builds AnnounceListActivity
 * directly, waits for at least three announcements including one with the how-to link, then polls
 * the UserPreference row until viewedAnnounceAt is later than a time taken just before the screen
 * opened. The other reaches the list through Home's notice icon, taps the row whose text ends with
 * the FAQ address and expects an ACTION_VIEW intent for that address.
 */
package net.torberia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Date;

/**
 * The announcement list shows the published announcements and records the visit as read; a row whose text holds a
 * web address opens it when tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnounceListActivityTest {

    @Test
    public void listsPublishedAnnouncementsAndMarksThemRead() throws Exception {
        Backend.logIn();
        // Loads the signed-in user's object into the application before any screen is built.
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        // One second before now, so a viewedAnnounceAt written by this visit is after it even
        // within the same second.
        Date before = new Date(System.currentTimeMillis() - 1000);
        AnnounceListActivity list = Robolectric.buildActivity(AnnounceListActivity.class).setup().get();

        assertTrue(Backend.waitFor(() -> list.announceList != null && list.announceList.size() >= 3, 30));
        assertTrue(list.announceList.stream().anyMatch(a -> "https://www.langapp.example/howto".equals(a.linkUrl)));
        assertTrue(Backend.waitFor(() -> {
            try {
                // A failed query, such as no row yet, returns false so the poll keeps trying.
                ParseObject preference = ParseQuery.getQuery("UserPreference").whereEqualTo("username", Backend.USERNAME).getFirst();
                return preference.getDate("viewedAnnounceAt") != null && preference.getDate("viewedAnnounceAt").after(before);
            } catch (Exception e) {
                return false;
            }
        }, 30));
        Backend.logOut();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aRowWhoseTextEndsWithAnAddressOpensIt() throws Exception {
        Backend.logIn();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        Taps.tap(home.findViewById(R.id.headerNoticeImageView));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AnnounceListActivity.class.getName(), intent.getComponent().getClassName());
        AnnounceListActivity list = Robolectric.buildActivity(AnnounceListActivity.class, intent).setup().visible().get();
        assertTrue(Backend.waitFor(() -> list.announceList != null && list.getListView().getChildCount() > 0, 30));
        // Finds the index of the row ending with the FAQ address; such a row must exist or get
        // fails past the end.
        int row = 0;
        while (!list.announceList.get(row).announceText.endsWith("https://www.langapp.example/faq")) {
            row++;
        }
        Taps.tap(Taps.shownRow(list.getListView(), row));
        Taps.frames(list.getListView()); // a list takes a tap as a click once the pressed state's time is over

        // The tapped row starts an intent that views the address found in its text.
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertNotNull("the row opens the address", opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://www.langapp.example/faq"), opened.getData());
        Backend.logOut();
    }
}
