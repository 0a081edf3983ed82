package net.torberia.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.parse.ParseUser;

import net.torberia.R;
import net.torberia.common.BaseProductItem;
import net.torberia.common.BypassActivityTest;
import net.torberia.setting.BuyPlanActivity;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

/**
 * Plans and purchase over the billing stand-in, from a plan set's link on a phone's screen: the plan set's products
 * load with the store's price; a product chosen and bought by taps leaves an unpaid user on the free plan, and a
 * purchase the store holds (set by this test) is verified by verifyGooglePurchases and makes the user premium.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BuyPlanActivityTest {

    private static final String PRODUCT = "premium_subscription_gold_monthly";

    @Test
    public void unpaidStaysFreeAndAStorePurchaseIsVerified() throws Exception {
        String username = Backend.signUpNewUser().getUsername();
        PurchaseRepository.destroy(); // the purchase screens of earlier tests are gone, as their onDestroy leaves it
        Intent opened = BypassActivityTest.screenOfLink("https://www.langapp.example/app/langapp/buyPlan/default");
        BuyPlanActivity buy = Robolectric.buildActivity(BuyPlanActivity.class, opened).setup().visible().get();
        assertTrue(Backend.waitFor(() -> buy.fetched, 30));
        List<BaseProductItem> items = buy.selectProductFragment.productItems;
        int gold = 0;
        while (!items.get(gold).productId.equals(PRODUCT)) {
            gold++;
        }
        assertEquals("1000", items.get(gold).imageUrl);

        ListView products = buy.selectProductFragment.productListView;
        Taps.frames(products);
        Taps.tap(products.getChildAt(gold - products.getFirstVisiblePosition()));
        Taps.tap(buy.selectProductFragment.rootView.findViewById(R.id.proceedToPurchaseProductButton));
        assertTrue(Backend.waitFor(() -> buy.purchaseProductFragment != null && buy.purchaseProductFragment.rootView != null, 10));
        Taps.frames(products);
        Taps.tap(buy.purchaseProductFragment.rootView.findViewById(R.id.checkAgreeUseTermButton));
        Taps.tap(buy.purchaseProductFragment.rootView.findViewById(R.id.purchaseButton));
        assertTrue(Backend.waitFor(() -> ShadowToast.showedToast("購入をキャンセルしました。まだ、決済は行われておりません。"), 10));
        assertEquals(0, ParseUser.getCurrentUser().fetch().getInt("premiumType"));

        String token = "standin-" + UUID.randomUUID();
        storeHoldsPurchase(username, token);
        StorePurchase.complete(PRODUCT, token);
        assertTrue(Backend.waitFor(() -> {
            try {
                return ParseUser.getCurrentUser().fetch().getInt("premiumType") == 101;
            } catch (Exception e) {
                return false;
            }
        }, 30));
        Backend.logOut();
    }

    /** The store's record of the purchase, which only the master key may write (as the store would). */
    private static void storeHoldsPurchase(String username, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/classes/GooglePlayPurchase").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("X-Parse-Application-Id", "torberia");
        connection.setRequestProperty("X-Parse-Master-Key", System.getenv().getOrDefault("PARSE_MASTER_KEY", "torberia-master-key"));
        connection.setRequestProperty("Content-Type", "application/json");
        String body = new JSONObject().put("purchaseToken", token).put("productId", PRODUCT).put("username", username)
                .put("orderId", "GPA." + token).put("expiryTimeMillis", System.currentTimeMillis() + 30L * 24 * 3600 * 1000)
                .put("paymentState", 1).put("autoRenewing", true).put("acknowledgementState", 1).put("purchaseState", 0).toString();
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(201, connection.getResponseCode());
    }
}
