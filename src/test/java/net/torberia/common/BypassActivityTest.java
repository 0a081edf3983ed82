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

import com.parse.ParseObject;
import com.parse.ParseUser;

import net.torberia.home.HomeActivity;
import net.torberia.setting.BuyPlanActivity;
import net.torberia.testsupport.Backend;
import net.torberia.unlock.BootStrapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/**
 * Partner entry: a signed-in user arriving from the partner gets the partner's session on the
 * user and the partner's plan set; leaving it without buying drops the entry and opens home. On a
 * phone with no account, the partner's link (through ShortcutLaunchActivity and BootStrapActivity)
 * signs the new user in with the partner's offer.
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
    public void personalRecipeLinkOnANewPhoneStartsWithItsOffer() throws Exception {
        Backend.awaitServer();
        BypassActivity entry = openLink("https://www.langapp.example/app/langapp/bypass/personalrecipe/x7");
        Intent[] home = new Intent[1];
        assertTrue(Backend.waitFor(() -> (home[0] = shadowOf(entry).getNextStartedActivity()) != null, 30));
        assertEquals(HomeActivity.class.getName(), home[0].getComponent().getClassName());
        assertEquals(1, ParseUser.getQuery().whereEqualTo("objectId", ParseUser.getCurrentUser().getObjectId())
                .whereEqualTo("offerCode", "PEREX7").count());
        Backend.logOut();
    }

    @Test
    public void partnerMemberSignsInAndOthersGetTheNonMemberDialog() throws Exception {
        Backend.awaitServer();
        Backend.logOut();
        String acno = String.valueOf(System.currentTimeMillis());
        ParseObject partnerMember = new ParseObject("WFMember");
        partnerMember.put("acno", acno);
        partnerMember.put("email", "wf" + acno + "@example.com");
        partnerMember.put("c_handle", "Mei");
        partnerMember.put("wfc_note", "WFNEW1");
        partnerMember.put("wfc_message", "");
        partnerMember.put("status", 1);
        partnerMember.save();
        BypassActivity member = enterAsPartner(acno);
        assertTrue(Backend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 30));
        AlertDialog passwordNotice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(passwordNotice).getMessage().toString().contains("パスワードの設定"));
        ParseUser user = ParseUser.getCurrentUser();
        assertTrue(user.isLinked("worldfamily"));
        assertEquals("wf" + acno + "@example.com", user.getEmail());
        assertEquals(acno, ((Map<?, ?>) user.getMap("externalServiceIds").get("worldfamily")).get("acno"));
        assertEquals(1, ParseUser.getQuery().whereEqualTo("objectId", user.getObjectId())
                .whereEqualTo("offerCode", "WFNEW1").whereEqualTo("displayName", acno).count());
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
        partnerMember.delete();
    }

    /** Opens the partner's entry link on a phone with no account. */
    static BypassActivity enterAsPartner(String memberNumber) {
        return openLink("https://www.langapp.example/app/langapp/bypass/worldfamily/" + memberNumber);
    }

    /** Opens a link as the phone does (ShortcutLaunchActivity, then BootStrapActivity) up to the partner's entry. */
    static BypassActivity openLink(String link) {
        ShortcutLaunchActivity shortcut = Robolectric.buildActivity(ShortcutLaunchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        BootStrapActivity boot = Robolectric.buildActivity(BootStrapActivity.class, shadowOf(shortcut).getNextStartedActivity()).setup().get();
        Intent entry = shadowOf(boot).getNextStartedActivity();
        assertEquals(BypassActivity.class.getName(), entry.getComponent().getClassName());
        return Robolectric.buildActivity(BypassActivity.class, entry).setup().get();
    }
}
