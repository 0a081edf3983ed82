package net.torberia.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import net.torberia.home.HomeActivity;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Relaunch with a signed-in user skips sign-in: the launcher opens the unlock quiz start (the
 * setting is on by default), whose skip opens home; "don't show" is saved to the preference.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockStartActivityTest {

    @Test
    public void signedInLaunchOpensUnlockStartThenHome() throws Exception {
        Backend.logIn();
        BootStrapActivity boot = Robolectric.buildActivity(BootStrapActivity.class).setup().get();
        Intent[] started = new Intent[1];
        assertTrue(Backend.waitFor(() -> (started[0] = shadowOf(boot).getNextStartedActivity()) != null, 30));
        assertEquals(UnlockStartActivity.class.getName(), started[0].getComponent().getClassName());

        UnlockStartActivity unlock = Robolectric.buildActivity(UnlockStartActivity.class, started[0]).setup().get();
        unlock.clickDontShowUnlockButton(null);
        assertEquals(0, unlock.unlockQuizSetting);
        assertTrue(Backend.waitFor(() -> unlockQuiz() == 0, 30));
        unlock.clickDontShowUnlockButton(null);
        assertTrue(Backend.waitFor(() -> unlockQuiz() == 1, 30));

        unlock.clickSkipButton(null);
        assertEquals(HomeActivity.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        Backend.logOut();
    }

    static int unlockQuiz() {
        try {
            ParseObject preference = ParseQuery.getQuery("UserPreference").whereEqualTo("username", Backend.USERNAME).getFirst();
            return preference.getInt("unlockQuiz");
        } catch (Exception e) {
            return -1;
        }
    }
}
