/*
 * Signs in through SignInActivity's e-mail form and reads the outcome as either the next started
 * activity or a shown alert dialog. A known address goes home, and an unknown one is signed up and
 * goes to the survey. Bad input leaves a dialog and no started activity.
 */
package net.torberia.tour;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.parse.ParseUser;

import net.torberia.home.HomeActivity;
import net.torberia.testsupport.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * E-mail sign-in and sign-up on SignInActivity against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    SignInActivity activity;

    /**
     * Each test starts from a running server, no current user and a freshly built activity.
     */
    @Before
    public void setUp() throws Exception {
        Backend.awaitServer();
        Backend.logOut();
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
    }

    /**
     * Returns the started intent, or null when the wait ends on a shown dialog or on the limit.
     * Because && binds tighter than ||, a dialog counts only while it is showing.
     */
    Intent signIn(String email, String password) throws InterruptedException {
        activity.emailEditText.setText(email);
        activity.passwordEditText.setText(password);
        activity.clickSignInButton(activity.signInButton);
        Intent[] started = new Intent[1];
        Backend.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null
                || ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 30);
        return started[0];
    }

    /**
     * Returns null when no dialog was created, so it can serve as an assertion message without
     * failing itself.
     */
    String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void existingUserGoesHome() throws Exception {
        Intent next = signIn("test@example.com", Backend.PASSWORD);
        // The dialog text is the failure message, so a rejected sign-in shows why it failed.
        assertNotNull(dialogMessage(), next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Backend.USERNAME, ParseUser.getCurrentUser().getUsername());
    }

    @Test
    public void wrongPasswordIsTold() throws Exception {
        assertNull(signIn("test@example.com", "wrong-password"));
        assertEquals("パスワードが違います", dialogMessage());
        assertNull(ParseUser.getCurrentUser());
    }

    @Test
    public void emptyEmailIsAskedFor() throws Exception {
        assertNull(signIn("", "x"));
        assertEquals("Emailを入力してください", dialogMessage());
    }

    @Test
    public void newAddressSignsUpAndStartsTheSurvey() throws Exception {
        // nanoTime makes the address unused on the server, so the form takes the sign-up path
        // instead of signing in.
        String email = "new" + System.nanoTime() + "@example.com";
        Intent next = signIn(email, "secret1");
        assertNotNull(dialogMessage(), next);
        assertEquals(DemographicContainerActivity.class.getName(), next.getComponent().getClassName());
        ParseUser user = ParseUser.getCurrentUser();
        assertEquals(email, user.getEmail());
        assertTrue(user.getObjectId() != null);
    }
}
