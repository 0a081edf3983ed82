/*
 * Wraps one Play Billing client so callers can hold the wrapper before the client exists. Until
 * initialize builds the client, every method does nothing, isReady returns false and
 * launchBillingFlow returns null. Once built, each call forwards its parameters and listener to
 * the client unchanged, and results arrive asynchronously through those listeners; only
 * launchBillingFlow returns a result directly.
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
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

public class BillingClientWrapper {

    /**
     * Null until initialize runs, and each method checks it, so calls made earlier are silently
     * dropped.
     */
    @Nullable
    private BillingClient billingClient;

    public void initialize(@NonNull Context context, final PurchasesUpdatedListener listener) {
        BillingClient.Builder builder = BillingClient.newBuilder(context);
        // The billing library requires pending purchases to be enabled before build(). The
        // listener set next receives every purchase update, including purchases that complete
        // later.
        builder.enablePendingPurchases();
        builder.setListener(listener);
        billingClient = builder.build();
    }

    public boolean isReady() {
        // Ready only when a client exists and its connection has finished setting up; a built but
        // unconnected client reports false.
        return billingClient != null && billingClient.isReady();
    }

    public void startConnection(@NonNull BillingClientStateListener listener) {
        if (billingClient != null) {
            billingClient.startConnection(listener);
        }
    }

    public void endConnection() {
        if (billingClient != null) {
            billingClient.endConnection();
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (billingClient != null) {
            billingClient.querySkuDetailsAsync(params, listener);
        }
    }

    @Nullable
    public BillingResult launchBillingFlow(final Activity activity, BillingFlowParams params) {
        if (billingClient != null) {
            return billingClient.launchBillingFlow(activity, params);
        }
        return null;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
            final AcknowledgePurchaseResponseListener listener) {
        if (billingClient != null) {
            billingClient.acknowledgePurchase(params, listener);
        }
    }

    public void queryPurchasesAsync(final PurchasesResponseListener listener) {
        if (billingClient != null) {
            // Only subscription purchases are queried, so in-app product purchases are never
            // returned through this method.
            billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, listener);
        }
    }

}
