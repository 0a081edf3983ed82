package net.torberia.home;

import static org.junit.Assert.assertTrue;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** The announcement list shows the published announcements and records the visit as read. */
@RunWith(RobolectricTestRunner.class)
public class AnnounceListActivityTest {

    @Test
    public void listsPublishedAnnouncementsAndMarksThemRead() throws Exception {
        Backend.logIn();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        Date before = new Date(System.currentTimeMillis() - 1000);
        AnnounceListActivity list = Robolectric.buildActivity(AnnounceListActivity.class).setup().get();

        assertTrue(Backend.waitFor(() -> list.announceList != null && list.announceList.size() >= 3, 30));
        assertTrue(list.announceList.stream().anyMatch(a -> "https://www.langapp.example/howto".equals(a.linkUrl)));
        assertTrue(Backend.waitFor(() -> {
            try {
                ParseObject preference = ParseQuery.getQuery("UserPreference").whereEqualTo("username", Backend.USERNAME).getFirst();
                return preference.getDate("viewedAnnounceAt") != null && preference.getDate("viewedAnnounceAt").after(before);
            } catch (Exception e) {
                return false;
            }
        }, 30));
        Backend.logOut();
    }
}
