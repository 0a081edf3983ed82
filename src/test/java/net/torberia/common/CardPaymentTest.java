package net.torberia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.android.vending.billing.InAppBillingService;
import com.parse.ParseUser;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import net.torberia.R;
import net.torberia.home.HomeActivity;
import net.torberia.purchase.PurchaseRepository;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Lesson tickets from Home's ticket button: the three coupons at the store's prices, names from the config; bought
 * through the store they stay unpaid. Where the config shows card payment, a coupon's card payment (terms agreed,
 * card scanned) reaches the server's generateClientSecretForStripe, which records the payment intent, and its result
 * (no payment service: not gone through) comes back to the app. A store that answers none of them leaves a message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class CardPaymentTest {

    @Test
    public void theTicketButtonListsTheCouponsAndAStorePurchaseStaysUnpaid() throws Exception {
        Backend.signUpNewUser();
        HomeActivity home = tapTicketButton();
        assertTrue(Backend.waitFor(() -> listed(home), 30));
        assertEquals(Arrays.asList("レッスンチケット 4回分:3600", "レッスンチケット 12回分:9800", "レッスンチケット 24回分:18000"),
                home.selectProductFragment.productItems.stream().map(item -> item.iconUrl + ":" + item.imageUrl)
                        .collect(Collectors.toList()));

        PurchaseProductFragment purchase = proceedWith(home, 1);
        assertEquals("lesson_ticket_coupon_12", purchase.currentProduct.productId);
        Taps.tap(purchase.rootView.findViewById(R.id.purchaseButton));
        assertTrue(Backend.waitFor(() -> ShadowToast.showedToast("購入をキャンセルしました。まだ、決済は行われておりません。"), 10));
        assertNull(ParseUser.getCurrentUser().fetch().get("eventPass"));
        Backend.logOut();
    }

    @Test
    public void cardPaymentAsksTheServerForAPaymentIntent() throws Exception {
        ParseUser user = Backend.signUpNewUser();
        setShowCardPayment(true);
        try {
            HomeActivity home = tapTicketButton();
            assertTrue(Backend.waitFor(() -> listed(home), 30));
            PurchaseProductFragment purchase = proceedWith(home, 0);
            Taps.tap(purchase.rootView.findViewById(R.id.purchaseButton));
            assertTrue(purchase.cardInputWidget != null && purchase.cardPaymentView.getVisibility() == View.VISIBLE);
            // The card is scanned: card.io's result fills in the number and the expiry.
            Taps.tap(purchase.cardPaymentView.findViewById(R.id.scanCardButton));
            Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
            shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent()
                    .putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard("4242424242424242", 12, 2030, null, null, null)));
            assertTrue(purchase.cardInputWidget.getCardParams() != null);
            Taps.tap(purchase.cardPaymentView.findViewById(R.id.saveButton));

            assertTrue(Backend.waitFor(() -> intentCount(user.getUsername()) == 1, 30));
            // No payment service: the payment's result comes back as not gone through, and the spinner goes.
            assertTrue(Backend.waitFor(() -> ShadowToast.showedToast("決済に失敗しました:no payment service in this build"), 30));
            assertEquals(View.INVISIBLE, purchase.rootView.findViewById(R.id.productFragmentProgressBar).getVisibility());
            assertNull(ParseUser.getCurrentUser().fetch().get("eventPass"));
        } finally {
            setShowCardPayment(false);
            Backend.logOut();
        }
    }

    @Test
    public void aStoreWithoutTheCouponsLeavesItsMessage() throws Exception {
        Backend.signUpNewUser();
        try (AutoCloseable missing = storeWithout("lesson_ticket_coupon_")) {
            HomeActivity home = tapTicketButton();
            assertTrue(Backend.waitFor(() -> ShadowToast.showedToast(
                    "データのロードでエラーが発生しました。通信状況のよいところで再度試してください。まだ、決済は行われていません。"), 30));
            assertEquals(View.GONE, home.findViewById(R.id.progressBar).getVisibility());
        } finally {
            Backend.logOut();
        }
    }

    /** The store stand-in without the products whose ids start with prefix, until closed. */
    public static AutoCloseable storeWithout(String prefix) throws Exception {
        Field field = InAppBillingService.class.getDeclaredField("CATALOGUE");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, Long> catalogue = (Map<String, Long>) field.get(null);
        Map<String, Long> kept = new LinkedHashMap<>(catalogue);
        catalogue.keySet().removeIf(sku -> sku.startsWith(prefix));
        return () -> catalogue.putAll(kept);
    }

    /** Home of the signed-in user, its lesson section's ticket button tapped. */
    private static HomeActivity tapTicketButton() throws Exception {
        PurchaseRepository.destroy(); // the purchase screens of earlier tests are gone, as their onDestroy leaves it
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        View button = home.findViewById(R.id.buyTicketButton);
        assertTrue(Backend.waitFor(() -> home.lessonView != null && home.lessonView.reservedLessonListView.getAdapter() != null, 30));
        Taps.tap(button);
        return home;
    }

    private static boolean listed(HomeActivity home) {
        return home.selectProductFragment != null && home.selectProductFragment.productListView != null
                && home.selectProductFragment.productListView.getAdapter() != null;
    }

    /** The coupon at position tapped, on to its purchase page, terms agreed. */
    private static PurchaseProductFragment proceedWith(HomeActivity home, int position) throws Exception {
        ListView products = home.selectProductFragment.productListView;
        Taps.frames(products);
        Taps.tap(products.getChildAt(position));
        Taps.tap(home.selectProductFragment.rootView.findViewById(R.id.proceedToPurchaseProductButton));
        assertTrue(Backend.waitFor(() -> home.purchaseProductFragment != null && home.purchaseProductFragment.rootView != null, 10));
        Taps.frames(products);
        Taps.tap(home.purchaseProductFragment.rootView.findViewById(R.id.checkAgreeUseTermButton));
        return home.purchaseProductFragment;
    }

    /** The server's config (master key, as its operator sets it): whether card payment is shown. */
    private static void setShowCardPayment(boolean shown) throws Exception {
        HttpURLConnection connection = master("http://127.0.0.1:1337/parse/config");
        connection.setRequestMethod("PUT");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("params", new JSONObject().put("showCardPayment", shown)).toString()
                    .getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    /** The payment intents the server stand-in holds for the user (read with the master key). */
    private static int intentCount(String username) {
        try {
            String where = URLEncoder.encode(new JSONObject().put("username", username).toString(), "UTF-8");
            HttpURLConnection connection = master("http://127.0.0.1:1337/parse/classes/StripePaymentIntent?count=1&limit=0&where=" + where);
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optInt("count", 0);
            }
        } catch (Exception e) {
            return -1;
        }
    }

    private static HttpURLConnection master(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("X-Parse-Application-Id", "torberia");
        connection.setRequestProperty("X-Parse-Master-Key", System.getenv().getOrDefault("PARSE_MASTER_KEY", "torberia-master-key"));
        return connection;
    }
}
