package net.torberia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import net.torberia.R;
import net.torberia.home.HomeActivity;
import net.torberia.testsupport.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/**
 * Ticket payment by card: product chosen, terms agreed, card scanned; the payment reaches the
 * server's generateClientSecretForStripe, which records the payment intent, and its result (no payment
 * service: not gone through) comes back to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPaymentTest {

    @Test
    public void cardPaymentAsksTheServerForAPaymentIntent() throws Exception {
        Backend.logIn();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        int before = intentCount();
        HomeActivity host = Robolectric.buildActivity(HomeActivity.class).setup().get();
        host.showCardPayment = true;

        InAppProductItem ticket = new InAppProductItem("lesson_ticket_card_1", "lesson_ticket_card_1", 809);
        ticket.imageUrl = "1000";
        ticket.currencyCode = "JPY";
        ticket.iconUrl = "レッスンチケット1枚";
        ticket.isFree = true;
        host.showSelectProductFragment(R.id.purchaseBackgroundView, Collections.singletonList(ticket), "");
        Backend.waitFor(() -> host.selectProductFragment.rootView != null, 10);
        host.onProceedToPurchaseProductPage(ticket);
        assertTrue(Backend.waitFor(() -> host.purchaseProductFragment.rootView != null, 10));

        PurchaseProductFragment purchase = host.purchaseProductFragment;
        purchase.clickCheckAgreeUseTermButton(null);
        purchase.rootView.findViewById(R.id.purchaseButton).performClick();
        assertTrue(purchase.cardInputWidget != null && purchase.cardPaymentView.getVisibility() == View.VISIBLE);
        // The card is scanned: card.io's result fills in the number and the expiry.
        purchase.cardPaymentView.findViewById(R.id.scanCardButton).performClick();
        Intent scan = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard("4242424242424242", 12, 2030, null, null, null)));
        assertTrue(purchase.cardInputWidget.getCardParams() != null);
        purchase.cardPaymentView.findViewById(R.id.saveButton).performClick();

        assertTrue(Backend.waitFor(() -> intentCount() == before + 1, 30));
        // No payment service: the payment's result comes back as not gone through, and the spinner goes.
        assertTrue(Backend.waitFor(() -> ShadowToast.showedToast("決済に失敗しました:no payment service in this build"), 30));
        assertEquals(View.INVISIBLE, purchase.rootView.findViewById(R.id.productFragmentProgressBar).getVisibility());
        // Home's lesson info arrives before signing out, not in a later test.
        Backend.waitFor(() -> host.lessonView.reservedLessonListView.getAdapter() != null, 30);
        Backend.logOut();
    }

    /** The payment intents the server stand-in holds for the test user (read with the master key). */
    private static int intentCount() {
        try {
            String where = URLEncoder.encode(new JSONObject().put("username", Backend.USERNAME).toString(), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    "http://127.0.0.1:1337/parse/classes/StripePaymentIntent?count=1&limit=0&where=" + where).openConnection();
            connection.setRequestProperty("X-Parse-Application-Id", "torberia");
            connection.setRequestProperty("X-Parse-Master-Key", System.getenv().getOrDefault("PARSE_MASTER_KEY", "torberia-master-key"));
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optInt("count", 0);
            }
        } catch (Exception e) {
            return -1;
        }
    }
}
