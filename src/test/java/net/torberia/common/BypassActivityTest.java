package net.torberia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.parse.ParseUser;

import net.torberia.home.HomeActivity;
import net.torberia.setting.BuyPlanActivity;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/**
 * Partner entry: a signed-in user arriving from the partner gets the partner's session on the
 * user and the partner's plan set; leaving it without buying drops the entry and opens home.
 */
@RunWith(RobolectricTestRunner.class)
public class BypassActivityTest {

    @Test
    public void partnerEntryOffersItsPlansThenOpensHome() throws Exception {
        Backend.logIn();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        Intent entry = new Intent().putExtra("id", "asridge").putExtra("params", new String[]{"session-1", "default"});
        BypassActivity bypass = Robolectric.buildActivity(BypassActivity.class, entry).setup().get();

        Intent plans = shadowOf(bypass).getNextStartedActivity();
        assertEquals(BuyPlanActivity.class.getName(), plans.getComponent().getClassName());
        assertEquals("default_asridge", plans.getStringExtra("targetPlanset"));
        Map<String, Object> services = ParseUser.getCurrentUser().getMap("externalServiceIds");
        assertEquals("session-1", ((Map<?, ?>) services.get("asridge")).get("sessionId"));

        shadowOf(bypass).receiveResult(plans, Activity.RESULT_OK, new Intent().putExtra("purchased", false));
        assertNull(ParseUser.getCurrentUser().getMap("externalServiceIds").get("asridge"));
        assertEquals(HomeActivity.class.getName(), shadowOf(bypass).getNextStartedActivity().getComponent().getClassName());
        assertTrue(bypass.isFinishing());
        Backend.logOut();
    }

    @Test
    public void partnerMemberSignsInAndOthersGetTheNonMemberDialog() throws Exception {
        Backend.awaitServer();
        Backend.logOut();
        BypassActivity member = enterAsPartner("1000123");
        assertTrue(Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 30));
        AlertDialog passwordNotice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(passwordNotice).getMessage().toString().contains("パスワードの設定"));
        ParseUser user = ParseUser.getCurrentUser();
        assertTrue(user.isLinked("worldfamily"));
        assertEquals("wf-member@example.com", user.getEmail());
        assertEquals("1000123", ((Map<?, ?>) user.getMap("externalServiceIds").get("worldfamily")).get("acno"));
        passwordNotice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] home = new Intent[1];
        assertTrue(Backend.waitFor(() -> (home[0] = shadowOf(member).getNextStartedActivity()) != null, 10));
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
        Backend.logOut();

        ShadowAlertDialog.reset();
        enterAsPartner("999");
        assertTrue(Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 30));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("会員の方のみ"));
        assertNull(ParseUser.getCurrentUser());
    }

    /** Opens the partner's entry link as the app dispatches it. */
    static BypassActivity enterAsPartner(String memberNumber) {
        Intent[] entry = new Intent[1];
        TorberiaUtils.dispatchDeepLink(Uri.parse("https://www.langapp.example/app/langapp/bypass/worldfamily/" + memberNumber),
                (TorberiaApplication) RuntimeEnvironment.getApplication(), intent -> entry[0] = intent);
        return Robolectric.buildActivity(BypassActivity.class, entry[0]).setup().get();
    }
}
