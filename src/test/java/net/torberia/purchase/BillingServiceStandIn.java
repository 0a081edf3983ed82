// Stand-in for the Google Play billing service (not rebuilt): a Robolectric shadow of the billing library's client builder whose client answers unpaid, unless a test's own call sets a purchase.
package net.torberia.purchase;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Every SKU the app asks about is offered at STANDARD_PRICE yen; nothing is owned and a billing flow
 * is cancelled, unless setPurchase names the SKU the user buys (then the next flow returns that
 * purchase and it stays owned until reset). Use with @Config(shadows = BillingServiceStandIn.class,
 * instrumentedPackages = "com.android.billingclient.api.BillingClient$Builder").
 */
@Implements(BillingClient.Builder.class)
public class BillingServiceStandIn {

    public static final long STANDARD_PRICE = 1000;

    private static String purchasableSku;
    private static String purchaseToken;
    private static final List<Purchase> owned = new ArrayList<>();

    @RealObject
    private BillingClient.Builder realBuilder;
    private PurchasesUpdatedListener listener;

    /** The next billing flow for sku succeeds with this purchase token. */
    public static void setPurchase(String sku, String token) {
        purchasableSku = sku;
        purchaseToken = token;
    }

    public static void reset() {
        purchasableSku = null;
        purchaseToken = null;
        owned.clear();
    }

    @Implementation
    protected BillingClient.Builder setListener(PurchasesUpdatedListener listener) {
        this.listener = listener;
        return realBuilder;
    }

    @Implementation
    protected BillingClient.Builder enablePendingPurchases() {
        return realBuilder;
    }

    @Implementation
    protected BillingClient build() {
        return new Client(listener);
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static Purchase purchase(String sku, String token, boolean acknowledged) {
        try {
            return new Purchase(new JSONObject()
                    .put("orderId", "GPA.standin-" + token)
                    .put("packageName", "net.torberia")
                    .put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", token)
                    .put("acknowledged", acknowledged)
                    .toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static final class Client extends BillingClient {
        private final PurchasesUpdatedListener listener;
        private boolean connected;

        Client(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isReady() {
            return connected;
        }

        @Override
        public int getConnectionState() {
            return connected ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED;
        }

        @Override
        public void startConnection(BillingClientStateListener stateListener) {
            connected = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
        }

        @Override
        public void endConnection() {
            connected = false;
        }

        @Override
        public BillingResult isFeatureSupported(String feature) {
            return result(BillingResponseCode.OK);
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener skuListener) {
            List<SkuDetails> details = new ArrayList<>();
            for (String sku : params.getSkusList()) {
                try {
                    details.add(new SkuDetails(new JSONObject()
                            .put("productId", sku)
                            .put("type", params.getSkuType())
                            .put("title", sku)
                            .put("description", sku)
                            .put("price", "¥" + STANDARD_PRICE)
                            .put("price_amount_micros", STANDARD_PRICE * 1000000)
                            .put("price_currency_code", "JPY")
                            .toString()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
            skuListener.onSkuDetailsResponse(result(BillingResponseCode.OK), details);
        }

        @Override
        public void queryPurchasesAsync(String skuType, PurchasesResponseListener purchasesListener) {
            purchasesListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>(owned));
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK), new ArrayList<>(owned));
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            // The user "buys" what the test set up; without it the flow is cancelled.
            if (purchasableSku != null) {
                Purchase bought = purchase(purchasableSku, purchaseToken, false);
                owned.add(purchase(purchasableSku, purchaseToken, true));
                purchasableSku = null;
                listener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(bought));
            } else {
                listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
            }
            return result(BillingResponseCode.OK);
        }

        @Override
        public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener ackListener) {
            ackListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
        }

        @Override
        public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
            owned.removeIf(p -> p.getPurchaseToken().equals(params.getPurchaseToken()));
            consumeListener.onConsumeResponse(result(BillingResponseCode.OK), params.getPurchaseToken());
        }

        @Override
        public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
            historyListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), new ArrayList<>());
        }

        @Override
        public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener priceListener) {
            priceListener.onPriceChangeConfirmationResult(result(BillingResponseCode.FEATURE_NOT_SUPPORTED));
        }
    }
}
