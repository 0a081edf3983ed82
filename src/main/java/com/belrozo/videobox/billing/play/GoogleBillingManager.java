/*
 * Drives subscription purchases against Play Billing through a BillingClientWrapper, which the
 * constructor initializes with this manager as the purchase-update listener. The public requests
 * store the caller's BillingCallback and hand a Runnable to executeServiceRequest. That method
 * runs it at once when the connected flag is set; otherwise it starts a connection and runs the
 * Runnable only after a successful setup. The runnables query SKU details or purchases, then
 * launch the billing flow on the stored context. Results return through onPurchasesUpdated, which
 * reports to the stored callback and acknowledges completed purchases; destroy ends the connection
 * and drops the callback.
 */
package com.belrozo.videobox.billing.play;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.belrozo.videobox.billing.BillingCallback;
import com.belrozo.videobox.billing.BillingHelper;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * Handles the interactions with Play Store (via Billing library) and maintains the connection to it
 * through BillingClientWrapper.
 */
public class GoogleBillingManager implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    private static final String TAG = "GoogleBillingManagerController";

    // Whether the billing service is currently connected
    private boolean connected;

    @NonNull
    private final BillingClientWrapper billingWrapper;
    /**
     * Callback of the most recent subscribe2, upgrade2 or getSubscriptionDetails call. Purchase
     * updates and connection errors are reported only to it, and nothing is reported while it is
     * null, before any such request or after destroy.
     */
    @Nullable
    private BillingCallback listener;
    /**
     * Replaced by checkSubscription and getSubscriptionDetails, so a later billing flow launches
     * on the most recently passed context. It is cast to Activity at launch, so a non-Activity
     * context there throws ClassCastException.
     */
    private Context context;

    public GoogleBillingManager(@NonNull Context context) {
        this(new BillingClientWrapper(), context);
    }

    public GoogleBillingManager(@NonNull BillingClientWrapper billingWrapper, @NonNull Context context) {
        this.billingWrapper = billingWrapper;
        this.context = context;
        // Registers this manager as the purchase listener, so onPurchasesUpdated receives every
        // purchase update. No connection is opened here; that waits for the first request through
        // executeServiceRequest.
        billingWrapper.initialize(context, this);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Handle a result from purchases.
     *
     * @param purchase Purchase to be handled
     */
    private void handlePurchase(@NonNull Purchase purchase) {
        ZMLog.i(TAG, "Got a verified purchase: " + purchase);
        // Pending purchases, which the wrapper enables, stop here without notifying or
        // acknowledging. A later update reporting PURCHASED runs the full path.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            ZMLog.i(TAG, "Purchase not completed yet, state: " + purchase.getPurchaseState());
            return;
        }
        // Success is recorded only when a callback is registered: the preference flag is set, the
        // pending flag is cleared and the receiver is notified. The acknowledgment below still
        // runs without a callback.
        if (null != listener) {
            listener.onPurchaseSucceeded();
            PreferenceUtil.saveBooleanValue("IS_IN_APP_SUBSCRIPTION_PURCHASED", true);
            BillingHelper.setPurchasePending(false);
            PTApp.getInstance().getBillingDataReceiver().notifyPurchaseCompleted();
        }
        // Acknowledgment is sent asynchronously, and its result reaches the empty
        // onAcknowledgePurchaseResponse, so callers are not told whether it succeeded.
        acknowledgePurchase(purchase);
    }

    /**
     * Acknowledge the purchase if it is not acknowledged yet
     */
    private void acknowledgePurchase(@NonNull Purchase purchase) {
        if (!purchase.isAcknowledged()) {
            AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
            String purchaseToken = purchase.getPurchaseToken();
            builder.setPurchaseToken(purchaseToken);
            AcknowledgePurchaseParams params = builder.build();
            // This manager is the response listener, so the outcome lands in
            // onAcknowledgePurchaseResponse.
            billingWrapper.acknowledgePurchase(params, this);
        }
    }

    /**
     * Callback after a purchase has been acknowledged; nothing to do here.
     *
     * @param result result of the acknowledge request
     */
    @Override
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult result) {

    }

    /**
     * Start a connection to Play Store
     *
     * @param executeOnSuccess Optional {@link Runnable} that is executed
     * if connection to BillingServer was successful. null value is accepted also if you
     * don't want to receive callback.
     */
    private void startServiceConnection2(final Runnable executeOnSuccess) {
        billingWrapper.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult result) {
                ZMLog.i(TAG, "Setup finished. Response code: " + result.getResponseCode());
                // Only an OK setup sets the connected flag and runs the waiting request. On any
                // other code the request is dropped, and the error is reported only if a callback
                // is stored.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    ZMLog.i(TAG, "Service Connected");
                    if (executeOnSuccess != null) {
                        executeOnSuccess.run();
                    }
                } else {
                    if (listener != null) {
                        listener.onBillingError("startServiceConnection() failed resultCode: " + result);
                        ZMLog.i(TAG, "startServiceConnection() failed resultCode: " + result);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                ZMLog.i(TAG, "Service Disconnected");
                // Clearing the flag makes the next executeServiceRequest reconnect before running
                // its request.
                connected = false;
            }
        });
    }

    public void destroy() {
        ZMLog.i(TAG, "Destroying the manager.");
        // endConnection is called only on a ready client, but the listener is cleared regardless,
        // so results arriving after destroy reach no callback.
        if (billingWrapper.isReady()) {
            billingWrapper.endConnection();
        }
        listener = null;
    }

    public String getCurrencySymbol(@NonNull SkuDetails skuDetails) {
        String currencyCode = skuDetails.getPriceCurrencyCode();
        Currency cy = Currency.getInstance(currencyCode);
        return cy == null ? "" : cy.getSymbol();
    }

    public float getPrice(@NonNull SkuDetails skuDetails) {
        long priceAmountMicros = skuDetails.getPriceAmountMicros();
        // Play reports prices in micro-units, so 4990000 micros becomes 4.99.
        return priceAmountMicros / 1000000f;
    }

    /**
     * Converts the ISO 8601 free-trial period into days from its week and day parts. For "P1W3D",
     * stripping P gives "1W3D"; the week branch reads 1 for 7 days and leaves "W3D"; the day
     * branch reads "3" between W and D, for 10 in total. "P7D" gives 7 and an empty period gives
     * 0. A non-numeric part returns -1, and units other than W and D are not counted, so "P1M"
     * gives 0.
     */
    public int getFreeTrialDays(@NonNull SkuDetails skuDetails) {
        int trialDays = 0;
        String trialPeriod = skuDetails.getFreeTrialPeriod();
        String trialPeriodDays = trialPeriod.replaceFirst("P", "");
        if (trialPeriodDays.contains("W")) {
            try {
                int trialWeeks = Integer.parseInt(trialPeriodDays.substring(0, trialPeriodDays.indexOf("W")));
                trialDays = 7 * trialWeeks;
                // Keeping the W in the remainder lets the day branch locate the day count as the
                // text between W and D.
                trialPeriodDays = trialPeriodDays.substring(trialPeriodDays.indexOf("W"));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        if (trialPeriodDays.contains("D")) {
            try {
                if (trialPeriodDays.contains("W")) {
                    int trialWeekDays = Integer.parseInt(trialPeriodDays.substring(trialPeriodDays.indexOf("W") + 1, trialPeriodDays.indexOf("D")));
                    trialDays = trialDays + trialWeekDays;
                } else {
                    trialDays = Integer.parseInt(trialPeriodDays.substring(0, trialPeriodDays.indexOf("D")));
                }
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        return trialDays;
    }

    /**
     * Subscribe with accountId
     *
     */
    public void subscribe2(final String skuSelected, final String accountId, BillingCallback callback) {
        ZMLog.i(TAG, "subscribe skuSelected " + skuSelected);
        // The callback is stored before the request is queued, so a failed connection, or the
        // purchase update after the flow, reports to it. The flow launches for each returned
        // detail whose SKU equals skuSelected. A non-OK response or a null list ends with no
        // callback.
        listener = callback;
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> skuList = new ArrayList<> ();
                skuList.add(skuSelected);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList);
                params.setType(BillingClient.SkuType.SUBS);
                billingWrapper.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                        ZMLog.i(TAG, "subscribe() getResponseCode " + result.getResponseCode());
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            ZMLog.i(TAG, "subscribe() querySkuDetailsAsync " + skuDetailsList.toString());
                            for (SkuDetails skuDetails : skuDetailsList) {
                                if (ZmStringUtils.isSameString(skuDetails.getSku(), skuSelected)) {
                                    launchBillingFlow(skuDetails, accountId);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Replaces an existing subscription. After looking up details for the new SKU, it builds
     * update params with oldSku as the purchase token of the subscription being replaced and with
     * immediate time proration, then launches the flow on the stored context. A null accountId is
     * sent as an empty string. Only a matching SKU in an OK response launches anything; other
     * responses are logged and dropped without a callback.
     */
    public void upgrade2(@NonNull final String skuSelectedSku, @Nullable final String accountId, @NonNull final String oldSku, BillingCallback callback) {
        ZMLog.i(TAG, "upgrade skuSelected " + skuSelectedSku);
        listener = callback;
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                List<String> skuList = new ArrayList<>();
                skuList.add(skuSelectedSku);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList);
                params.setType(BillingClient.SkuType.SUBS);
                billingWrapper.querySkuDetailsAsync(params.build(),
                        new SkuDetailsResponseListener() {
                            @Override
                            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailLst) {
                                ZMLog.i(TAG,"upgrade() querySkuDetailsAsync " + result.getResponseCode());
                                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailLst != null) {
                                    ZMLog.i(TAG, "upgrade() querySkuDetailsAsync " + skuDetailLst.toString());
                                    for (SkuDetails detail : skuDetailLst) {
                                        if (ZmStringUtils.isSameString(detail.getSku(), skuSelectedSku)) {
                                            BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                                            BillingFlowParams.SubscriptionUpdateParams.Builder builder1 = BillingFlowParams.SubscriptionUpdateParams.newBuilder();
                                            builder1.setOldSkuPurchaseToken(oldSku);
                                            builder1.setReplaceSkusProrationMode(BillingFlowParams.ProrationMode.IMMEDIATE_WITH_TIME_PRORATION);
                                            BillingFlowParams.SubscriptionUpdateParams updateParams = builder1.build();
                                            builder.setSubscriptionUpdateParams(updateParams);
                                            if (accountId != null) {
                                                builder.setObfuscatedAccountId(accountId);
                                            } else {
                                                builder.setObfuscatedAccountId("");
                                            }
                                            builder.setSkuDetails(detail);
                                            BillingFlowParams flowParams = builder.build();
                                            // This result only reflects whether the flow could
                                            // start; the purchase outcome arrives later in
                                            // onPurchasesUpdated.
                                            BillingResult billingResult =
                                                    billingWrapper.launchBillingFlow((Activity)context, flowParams);
                                            if (billingResult != null) {
                                                ZMLog.i(TAG, "upgrade() launchBillingFlow billingResult: " + billingResult.getResponseCode());
                                            }
                                        }
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * Unlike the other requests, this does not replace the stored listener; the callback is
     * captured only by the query runnable.
     */
    public void checkSubscription(Context context, BillingCallback callback) {
        ZMLog.i(TAG, "checkSubscription sku ");
        this.context = context;
        queryCurrentSubscription(callback);
    }

    public void getSubscriptionDetails(Context context, @NonNull final List<String> skuList, final BillingCallback callback) {
        ZMLog.i(TAG, "getSubscriptionDetails sku ");
        this.context = context;
        listener = callback;
        querySubscriptionDetails(skuList, callback);
    }

    private void queryCurrentSubscription(BillingCallback callback) {
        Runnable getCheckSubscriptionRunnable = new Runnable() {
            @Override
            public void run() {
                ZMLog.i(TAG, "getCheckSubscriptionRunnable run");
                final PurchasesResponseListener responseListener = new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List<Purchase> purchaseList ) {
                        // onSubscriptionChecked fires at most once per query: for the first
                        // PURCHASED entry, because of the break, or when the code is ERROR. An OK
                        // response with no purchased subscription, or any other error code,
                        // produces no callback.
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            for (Purchase purchase : purchaseList) {
                                if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    ZMLog.i(TAG, "getCheckSubscriptionRunnable run sku = " + purchase.getSkus());
                                    if (callback != null) {
                                        callback.onSubscriptionChecked();
                                    }
                                    break;
                                }
                            }
                        } else {
                            if (result.getResponseCode() == BillingClient.BillingResponseCode.ERROR) {
                                if (callback != null) {
                                    callback.onSubscriptionChecked();
                                }
                            }
                        }
                    }
                };
                billingWrapper.queryPurchasesAsync(responseListener);
            }
        };

        executeServiceRequest(getCheckSubscriptionRunnable);
    }

    private void querySubscriptionDetails(@NonNull final List<String> skuList, final BillingCallback callback) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList);
                params.setType(BillingClient.SkuType.SUBS);
                billingWrapper.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                        handleSkuDetails(callback, result, list);
                    }
                });
            }
        });
    }

    private void handleSkuDetails(BillingCallback callback, BillingResult result, List<SkuDetails> skuDetailsList) {
        handleInventoryResult(result, skuDetailsList, callback);
    }

    /**
     * Returns after logging when no callback is given. An OK result passes the list to
     * onSkuDetailsLoaded even when the list is null; any other code goes to onBillingError.
     */
    private void handleInventoryResult(@NonNull BillingResult result, List<SkuDetails> skuDetailsList, BillingCallback callback) {
        ZMLog.i(TAG, "Query inventory finished. Response code: " + result.getResponseCode());
        if (null == callback) {
            return;
        }
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (skuDetailsList != null) {
                ZMLog.i(TAG, "Query inventory: onSkuDetailsLoaded subscription count# " + skuDetailsList.size() + ",  " + skuDetailsList.toString());
            }
            callback.onSkuDetailsLoaded(skuDetailsList);
        } else {
            callback.onBillingError("onQueryInventoryFinished() failed resultCode: " + result);
            ZMLog.i(TAG, "Query inventory: onSkuDetailsLoadFailure");
        }
    }

    /**
     * Launch the billing flow. This will launch an external Activity for a result, so it requires
     * an Activity reference.
     *
     * @param skuDetails the fetched sku details containing the correct sku
     * @param accountId optional account id to be associated with the purchase
     */
    public void launchBillingFlow(@NonNull SkuDetails skuDetails, String accountId) {
        // Called from subscribe2's SKU-details response, and public so a caller holding SkuDetails
        // can launch directly. This path does not check the connected flag.
        ZMLog.i(TAG, "launchBillingFlow sku: " + skuDetails.getSku());
        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
        if (accountId != null) {
            builder.setObfuscatedAccountId(accountId);
        } else {
            builder.setObfuscatedAccountId("");
        }
        builder.setSkuDetails(skuDetails);
        BillingFlowParams flowParams = builder.build();
        // The wrapper returns null when no client was built, and then nothing is logged.
        BillingResult billingResult = billingWrapper.launchBillingFlow((Activity) context, flowParams);
        if (billingResult != null) {
            ZMLog.i(TAG, "launchBillingFlow billingResult: " + billingResult.getResponseCode());
        }
    }

    /**
     * Each call made before setup reports OK starts another startConnection carrying its own
     * runnable, because connected stays false until then.
     */
    private void executeServiceRequest(@NonNull Runnable runnable) {
        ZMLog.i(TAG, "executeServiceRequest connected: " + connected);
        if (connected) {
            runnable.run();
        } else {
            // Not connected: connect first, the request runs once setup succeeds
            startServiceConnection2(runnable);
        }
    }

    @Override
    public void onPurchasesUpdated(@Nullable BillingResult result, @Nullable List<Purchase> purchases) {
        // A null result is ignored entirely, so no callback fires.
        if (null == result) {
            return;
        }
        ZMLog.i(TAG, "onPurchasesUpdated() - getResponseCode " + result.getResponseCode() );
        int responseCode = result.getResponseCode();
        // An OK code with a null list falls through to the last branch and is reported as a
        // failure.
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            ZMLog.i(TAG, "onPurchasesUpdated() purchases : " + purchases.toString());
            for (Purchase purchase : purchases) {
                // Each purchase is handled separately, so a batch with several completed purchases
                // notifies the callback once per purchase.
                handlePurchase(purchase);
            }
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            if (null != listener) {
                listener.onPurchaseCanceled();
            }
            ZMLog.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
        } else {
            if (null != listener) {
                listener.onPurchaseFailed("onPurchasesUpdated() got unknown resultCode: " + result);
            }
            ZMLog.i(TAG, "onPurchasesUpdated() failed resultCode: " + result);
        }
    }
}
