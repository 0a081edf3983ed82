package net.torberia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.parse.ParseUser;

import net.torberia.home.HomeActivity;
import net.torberia.setting.BuyPlanActivity;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
