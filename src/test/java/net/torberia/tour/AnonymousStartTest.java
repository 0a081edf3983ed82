/*
 * Drives the account-free start through real activities under Robolectric. Each step reads the
 * intent the previous activity started and builds the next activity from it, so the steps must run
 * in this order. The anonymous ParseUser created at the sign-in choice is kept and later looked up
 * on the server. The test then polls until the survey answers and the preference level have
 * arrived there.
 */
package net.torberia.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.parse.ParseAnonymousUtils;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.Map;

import net.torberia.article.ThemeListSelectActivity;
import net.torberia.testsupport.Backend;
import net.torberia.unlock.BootStrapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The way in without an account: launcher -> sign-in choice -> "without sign-in" (anonymous user)
 * -> the five survey pages -> theme selection, with the answers and level saved on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AnonymousStartTest {

    /**
     * Returns the next intent the activity started, or null if none appears within the wait. The
     * one-element array lets the lambda hand the value out. getNextStartedActivity removes the
     * intent from the queue, so a second call sees the following start.
     */
    static Intent next(Activity activity) throws InterruptedException {
        Intent[] started = new Intent[1];
        Backend.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 30);
        return started[0];
    }

    @Test
    public void anonymousStartSavesTheSurveyAndOpensThemes() throws Exception {
        // With the server up and no signed-in user, the launcher takes the signed-out path to the
        // sign-in choice.
        Backend.awaitServer();
        Backend.logOut();
        BootStrapActivity boot = Robolectric.buildActivity(BootStrapActivity.class).setup().get();
        Intent intent = next(boot);
        assertEquals(SelectSignInActivity.class.getName(), intent.getComponent().getClassName());

        SelectSignInActivity select = Robolectric.buildActivity(SelectSignInActivity.class, intent).setup().get();
        select.withoutSignInButton.performClick();
        intent = next(select);
        assertEquals(DemographicContainerActivity.class.getName(), intent.getComponent().getClassName());
        ParseUser user = ParseUser.getCurrentUser();
        assertTrue(ParseAnonymousUtils.isLinked(user));

        DemographicContainerActivity survey = Robolectric.buildActivity(DemographicContainerActivity.class, intent).setup().get();
        // Pages 0 to 3 are tile pages, and clicking the first tile on each moves the pager on by
        // one page; that is why the pager is at page 4, the gender and age page, after the loop.
        for (int page = 0; page < 4; page++) {
            DemographicPartTileFragment tiles = (DemographicPartTileFragment) currentPage(survey);
            tiles.onItemClick(null, null, 0, 0);
            // The condition is already true and the limit is 0, so no state is waited on here.
            Backend.waitFor(() -> true, 0);
        }
        DemographicPartSelectFragment genderAge = (DemographicPartSelectFragment) currentPage(survey);
        assertEquals(4, survey.viewPager.getCurrentItem());
        // Picks the first option of the first section and the second option of the second section;
        // the saved profile must then carry a gender.
        genderAge.sections.get(0).get(0).setSelected(true);
        genderAge.sections.get(1).get(1).setSelected(true);
        genderAge.clickNextButton(null);
        intent = next(survey);
        assertEquals(ThemeListSelectActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("selectDemographic", intent.getStringExtra("keyActivity"));

        // Polls until the user's demographicProfile has an age and the user's UserPreference row
        // has level 4. getFirst throws while no row matches, and any exception counts as not saved
        // yet.
        assertTrue(Backend.waitFor(() -> {
            try {
                ParseUser saved = ParseQuery.getQuery(ParseUser.class).get(user.getObjectId());
                ParseObject preference = ParseQuery.getQuery("UserPreference").whereEqualTo("username", user.getUsername()).getFirst();
                Map profile = saved.getMap("demographicProfile");
                return profile != null && profile.get("age") != null && preference.getInt("level") == 4;
            } catch (Exception e) {
                return false;
            }
        }, 30));
        Map profile = ParseQuery.getQuery(ParseUser.class).get(user.getObjectId()).getMap("demographicProfile");
        assertEquals("selflearning", profile.get("style"));
        assertEquals("beginner", profile.get("selfLevel"));
        assertNotNull(profile.get("gender"));
    }

    static Fragment currentPage(DemographicContainerActivity survey) {
        return (Fragment) survey.viewPager.getAdapter().instantiateItem(survey.viewPager, survey.viewPager.getCurrentItem());
    }
}
