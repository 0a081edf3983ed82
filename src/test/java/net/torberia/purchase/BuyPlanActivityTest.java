package net.torberia.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.parse.ParseUser;

import net.torberia.common.BaseProductItem;
import net.torberia.common.TorberiaUtils;
import net.torberia.setting.BuyPlanActivity;
import net.torberia.testsupport.Backend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Plans and purchase over the billing stand-in: the plan set's products load with the store's
 * price; an unpaid user stays on the free plan, and a purchase the store holds (set by this test)
 * is verified by verifyGooglePurchases and makes the user premium.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyPlanActivityTest {

    private static final String PRODUCT = "premium_subscription_gold_monthly";

    @After
    public void resetPlan() throws Exception {
        if (ParseUser.getCurrentUser() != null) {
            ParseUser.getCurrentUser().put("premiumType", 0);
            ParseUser.getCurrentUser().save();
            Backend.logOut();
        }
    }

    @Test
    public void unpaidStaysFreeAndAStorePurchaseIsVerified() throws Exception {
        Backend.logIn();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        PurchaseRepository.destroy(); // the purchase screens of earlier tests are gone, as their onDestroy leaves it
        BuyPlanActivity buy = Robolectric.buildActivity(BuyPlanActivity.class,
                new android.content.Intent().putExtra("targetPlanset", "default")).setup().get();
        assertTrue(Backend.waitFor(() -> buy.fetched, 30));
        BaseProductItem gold = buy.selectProductFragment.productItems.stream()
                .filter(item -> item.productId.equals(PRODUCT)).findFirst().get();
        assertEquals("1000", gold.imageUrl);

        buy.onClickPurchaseButton(gold);
        assertTrue(Backend.waitFor(() -> ShadowToast.showedToast("購入をキャンセルしました。まだ、決済は行われておりません。"), 10));
        assertEquals(0, ParseUser.getCurrentUser().fetch().getInt("premiumType"));

        String token = "standin-" + UUID.randomUUID();
        storeHoldsPurchase(token);
        StorePurchase.complete(PRODUCT, token);
        assertTrue(Backend.waitFor(() -> {
            try {
                return ParseUser.getCurrentUser().fetch().getInt("premiumType") == 101;
            } catch (Exception e) {
                return false;
            }
        }, 30));
    }

    /** The store's record of the purchase, which only the master key may write (as the store would). */
    private static void storeHoldsPurchase(String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/classes/GooglePlayPurchase").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("X-Parse-Application-Id", "torberia");
        connection.setRequestProperty("X-Parse-Master-Key", System.getenv().getOrDefault("PARSE_MASTER_KEY", "torberia-master-key"));
        connection.setRequestProperty("Content-Type", "application/json");
        String body = new JSONObject().put("purchaseToken", token).put("productId", PRODUCT).put("username", Backend.USERNAME)
                .put("orderId", "GPA." + token).put("expiryTimeMillis", System.currentTimeMillis() + 30L * 24 * 3600 * 1000)
                .put("paymentState", 1).put("autoRenewing", true).put("acknowledgementState", 1).put("purchaseState", 0).toString();
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(201, connection.getResponseCode());
    }
}
