package net.torberia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.parse.ParseObject;
import com.parse.ParseUser;

import net.torberia.R;
import net.torberia.home.HomeActivity;
import net.torberia.setting.BuyPlanActivity;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;
import net.torberia.tour.DemographicSelectActivity;
import net.torberia.unlock.BootStrapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Partner entry, from the partner's link (through ShortcutLaunchActivity and BootStrapActivity) on a phone's screen:
 * the partner's session goes on the user and its plan set opens; leaving the plans without buying (back button or
 * back key) puts the user's earlier services back and opens home, or, for a phone with no account, drops the entry
 * and goes on to the survey. On a phone with no account, a partner's link signs the new user in with the partner's
 * offer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BypassActivityTest {

    private static final String ASRIDGE_LINK = "https://www.langapp.example/app/langapp/bypass/asridge/session-1/default";

    @Test
    public void partnersPlansLeftWithoutBuyingLeadOnAsACancel() throws Exception {
        // A signed-in user with an earlier session of the partner: the plans' back button puts that session back, home opens.
        ParseUser user = Backend.signUpNewUser();
        user.put("externalServiceIds", new HashMap<>(Collections.singletonMap("asridge", Collections.singletonMap("sessionId", "session-0"))));
        user.save();
        BypassActivity bypass = openLink(ASRIDGE_LINK);
        BuyPlanActivity plans = openPlans(bypass);
        assertEquals("session-1", ((Map<?, ?>) ParseUser.getCurrentUser().getMap("externalServiceIds").get("asridge")).get("sessionId"));
        Taps.tap(plans.findViewById(R.id.backButton));
        returnFrom(plans, bypass);
        assertEquals("session-0", ((Map<?, ?>) ParseUser.getCurrentUser().getMap("externalServiceIds").get("asridge")).get("sessionId"));
        assertEquals(HomeActivity.class.getName(), shadowOf(bypass).getNextStartedActivity().getComponent().getClassName());

        // A phone with no account: the system back key drops the partner's entry, and the survey comes next.
        Backend.logOut();
        bypass = openLink(ASRIDGE_LINK);
        plans = openPlans(bypass);
        View window = plans.getWindow().getDecorView();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        returnFrom(plans, bypass);
        assertNull(ParseUser.getCurrentUser().getMap("externalServiceIds").get("asridge"));
        assertEquals(DemographicSelectActivity.class.getName(), shadowOf(bypass).getNextStartedActivity().getComponent().getClassName());
        assertTrue(bypass.isFinishing());
        Backend.logOut();
    }

    /** The partner's plan screen that the entry opens, its plans listed at the store's prices. */
    private static BuyPlanActivity openPlans(BypassActivity bypass) throws Exception {
        Intent[] started = new Intent[1];
        assertTrue(Backend.waitFor(() -> (started[0] = shadowOf(bypass).getNextStartedActivity()) != null, 30));
        assertEquals("default_asridge", started[0].getStringExtra("targetPlanset"));
        BuyPlanActivity plans = Robolectric.buildActivity(BuyPlanActivity.class, started[0]).setup().visible().get();
        assertTrue(Backend.waitFor(() -> plans.fetched, 30));
        return plans;
    }

    /** The plan screen, left, hands its result (none when left by back) to the entry. */
    private static void returnFrom(BuyPlanActivity plans, BypassActivity bypass) {
        assertTrue(plans.isFinishing());
        shadowOf(bypass).receiveResult(plans.getIntent(), shadowOf(plans).getResultCode(), shadowOf(plans).getResultIntent());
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
        Taps.tap(passwordNotice.getButton(DialogInterface.BUTTON_POSITIVE));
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
    static BypassActivity enterAsPartner(String memberNumber) throws InterruptedException {
        return openLink("https://www.langapp.example/app/langapp/bypass/worldfamily/" + memberNumber);
    }

    /** Opens a link as the phone does (ShortcutLaunchActivity, then BootStrapActivity) up to the partner's entry. */
    static BypassActivity openLink(String link) throws InterruptedException {
        Intent entry = screenOfLink(link);
        assertEquals(BypassActivity.class.getName(), entry.getComponent().getClassName());
        return Robolectric.buildActivity(BypassActivity.class, entry).setup().get();
    }

    /** The screen a link opens, as the phone opens it (ShortcutLaunchActivity, then BootStrapActivity). */
    public static Intent screenOfLink(String link) throws InterruptedException {
        ShortcutLaunchActivity shortcut = Robolectric.buildActivity(ShortcutLaunchActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        BootStrapActivity boot = Robolectric.buildActivity(BootStrapActivity.class, shadowOf(shortcut).getNextStartedActivity()).setup().get();
        Intent[] screen = new Intent[1];
        assertTrue(Backend.waitFor(() -> (screen[0] = shadowOf(boot).getNextStartedActivity()) != null, 30));
        return screen[0];
    }
}
