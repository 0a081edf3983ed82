package net.torberia.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.parse.ParseObject;

import net.torberia.common.TorberiaUtils;
import net.torberia.setting.SettingTopActivity;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        preference.save();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        assertTrue(Backend.waitFor(() -> home.articleCarousel != null && home.articleCarousel.cellObjects != null
                && !home.articleCarousel.cellObjects.isEmpty(), 30));
        assertFalse(home.featureListView.featureCells.isEmpty());
        assertTrue(Backend.waitFor(() -> home.lessonView.upcomingLessonCountTextView.getText().toString().matches("\\d+"), 30));

        home.clickGlobalNaviSettingImageButton(null);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingTopActivity.class.getName(), next.getComponent().getClassName());
        Backend.logOut();
    }
}
