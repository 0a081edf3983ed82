/*
 * Signs up a fresh user with a saved preference and launches BootStrapActivity, which must open
 * UnlockStartActivity. The test taps the don't-show control twice and polls the UserPreference row
 * after each tap, until unlockQuiz reads 0 and then 1. Finally, skip must open home.
 */
package net.torberia.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;
import net.torberia.home.HomeActivity;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Relaunch with a signed-in user skips sign-in: the launcher opens the unlock quiz start (the
 * setting is on by default), whose skip opens home; "don't show", tapped, is saved to the preference.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class UnlockStartActivityTest {

    @Test
    public void signedInLaunchOpensUnlockStartThenHome() throws Exception {
        String username = Backend.signUpNewUser().getUsername();
        TorberiaUtils.createUserPreference(true).save();
        BootStrapActivity boot = Robolectric.buildActivity(BootStrapActivity.class).setup().get();
        Intent[] started = new Intent[1];
        assertTrue(Backend.waitFor(() -> (started[0] = shadowOf(boot).getNextStartedActivity()) != null, 30));
        assertEquals(UnlockStartActivity.class.getName(), started[0].getComponent().getClassName());

        // visible() attaches the window, so the tapped views are laid out and shown.
        UnlockStartActivity unlock = Robolectric.buildActivity(UnlockStartActivity.class, started[0]).setup().visible().get();
        // The tap goes to the checkbox's parent, the row that holds it, not to the checkbox
        // itself.
        View dontShow = (View) unlock.findViewById(R.id.checkDontShowUnlockButton).getParent();
        Taps.tap(dontShow);
        // The field changes at once on the tap; the server copy is polled separately.
        assertEquals(0, unlock.unlockQuizSetting);
        assertTrue(Backend.waitFor(() -> unlockQuiz(username) == 0, 30));
        Taps.tap(dontShow);
        assertTrue(Backend.waitFor(() -> unlockQuiz(username) == 1, 30));

        Taps.tap(unlock.findViewById(R.id.skipImageButton));
        assertEquals(HomeActivity.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        Backend.logOut();
    }

    /**
     * Returns -1 on any failure, including when no row matches yet. Neither poll above accepts -1,
     * so both keep waiting.
     */
    static int unlockQuiz(String username) {
        try {
            ParseObject preference = ParseQuery.getQuery("UserPreference").whereEqualTo("username", username).getFirst();
            return preference.getInt("unlockQuiz");
        } catch (Exception e) {
            return -1;
        }
    }
}
