/*
 * Signs up a user, ends that user's session on the server while the app still holds it, and then
 * launches the app. Start-up must show a dialog whose OK button logs the user out. It must also
 * restart BootStrapActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package net.torberia.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.parse.ParseUser;

import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A session the server no longer knows: the start-up check reports it, the dialog logs the user
 * out and the app starts again from BootStrapActivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class InvalidSessionTest {

    @Test
    public void revokedSessionLogsOutAndRestarts() throws Exception {
        ParseUser user = Backend.signUpNewUser();
        // endSession must report 200; otherwise the launch below would not meet an ended session.
        assertEquals(200, Backend.endSession(user));

        BootStrapActivity boot = Robolectric.buildActivity(BootStrapActivity.class).setup().get();
        assertTrue(Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 30));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Taps.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        Intent[] started = new Intent[1];
        assertTrue(Backend.waitFor(() -> (started[0] = shadowOf(boot).getNextStartedActivity()) != null, 30));
        assertEquals(BootStrapActivity.class.getName(), started[0].getComponent().getClassName());
        // CLEAR_TOP makes the restarted BootStrapActivity clear the activities above it instead of
        // stacking on top of the old screens.
        assertTrue((started[0].getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The current user must be gone once the dialog is answered.
        assertNull(ParseUser.getCurrentUser());
    }
}
