/*
 * Runs each provider's sign-in button on SignInActivity against the backend and checks that the
 * current ParseUser is then linked to that provider. Two of the buttons start an activity for a
 * result, which the test answers itself with RESULT_OK and an empty intent. For the other two, the
 * test only waits for the next started activity. Each test logs out at its start and end, so no
 * signed-in user carries into the next test.
 */
package net.torberia.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.parse.ParseException;
import com.parse.ParseUser;

import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * Provider sign-in through the sign-in stand-ins: the server accepts the stand-in identity, the
 * user gets the provider's profile and goes on (survey when new, home when known).
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderSignInTest {

    @Test
    public void googleSignInCreatesTheUser() throws Exception {
        Backend.awaitServer();
        Backend.logOut();
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        activity.clickGoogleButton(null);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The activity must ask for result code 67, and the same code is passed back to
        // onActivityResult below.
        assertEquals(67, request.requestCode);
        activity.onActivityResult(67, Activity.RESULT_OK, new Intent());

        Intent[] started = new Intent[1];
        // Intents without a component are skipped. Since each poll takes the intent off the queue,
        // the wait goes on to the next explicit start.
        assertTrue(Backend.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                && started[0].getComponent() != null, 30));
        ParseUser user = ParseUser.getCurrentUser();
        assertNotNull(user);
        assertTrue(user.isLinked("google"));
        // The expected screen depends on whether the server just created the user: the survey for
        // a new one, home for a known one. This lets the test pass on repeated runs.
        assertEquals(user.isNew() ? DemographicContainerActivity.class.getName() : net.torberia.home.HomeActivity.class.getName(),
                started[0].getComponent().getClassName());
        Backend.logOut();
    }

    @Test
    public void facebookSignInLoadsTheProfile() throws Exception {
        Backend.awaitServer();
        Backend.logOut();
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        activity.clickFacebookButton(null);

        Intent[] started = new Intent[1];
        assertTrue(Backend.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null, 30));
        ParseUser user = ParseUser.getCurrentUser();
        assertTrue(user.isLinked("facebook"));
        assertNotNull(user.getMap("facebookProfile").get("facebookId"));
        Backend.logOut();
    }

    @Test
    public void twitterSignInGoesOn() throws Exception {
        Backend.awaitServer();
        Backend.logOut();
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        activity.clickTwitterButton(null);

        assertTrue(Backend.waitFor(() -> shadowOf(activity).getNextStartedActivity() != null, 30));
        ParseUser user = ParseUser.getCurrentUser();
        assertTrue(user.isLinked("twitter"));
        // The profile read from the Twitter stand-in is saved on the user.
        assertTrue(Backend.waitFor(() -> {
            try {
                ParseUser saved = ParseUser.getQuery().get(user.getObjectId());
                return saved.getMap("twitterProfile") != null && "standin_user".equals(saved.getMap("twitterProfile").get("display_name"))
                        && saved.getString("displayName") != null;
            } catch (ParseException e) {
                return false;
            }
        }, 30));
        Backend.logOut();
    }

    @Test
    public void lineSignInGoesOn() throws Exception {
        Backend.awaitServer();
        Backend.logOut();
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The decor view is passed as the clicked view, unlike the null used for the other
        // buttons.
        activity.clickLineButton(activity.getWindow().getDecorView());
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // This button asks for result code 66, which is passed straight back below.
        assertEquals(66, request.requestCode);
        activity.onActivityResult(66, Activity.RESULT_OK, new Intent());

        Intent[] started = new Intent[1];
        assertTrue(Backend.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                && started[0].getComponent() != null, 30));
        assertTrue(ParseUser.getCurrentUser().isLinked("line"));
        Backend.logOut();
    }
}
