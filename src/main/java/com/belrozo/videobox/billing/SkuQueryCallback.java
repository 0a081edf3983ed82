/*
 * Receives the result of a subscription-detail query for SubscriptionDetailActivity and hands the
 * UI work to the activity's main-looper handler. On success it posts the price and discount
 * binding and stores the account id from the billing data. On failure it logs the error and posts
 * the load-error display.
 */
package com.belrozo.videobox.billing;

import com.android.billingclient.api.SkuDetails;
import com.belrozo.videobox.ptapp.PTAppProtos;

import java.util.List;

import us.zoom.androidlib.util.ZMLog;

class SkuQueryCallback extends BillingCallback {
    public final SubscriptionDetailActivity activity;
    public final PTAppProtos.InAppBilling billing;

    public SkuQueryCallback(SubscriptionDetailActivity activity, PTAppProtos.InAppBilling billing) {
        this.activity = activity;
        this.billing = billing;
    }

    private void applySkuDetails(List<SkuDetails> skuDetailsList) {
        SubscriptionDetailActivity activity = this.activity;
        // Arguments run left to right, so the monthly price is bound first and then the annual
        // one, and both feed the discount; either is 0 when its SKU is absent.
        SubscriptionDetailActivity.bindDiscount(activity,
                SubscriptionDetailActivity.bindMonthlyPrice(activity, skuDetailsList),
                SubscriptionDetailActivity.bindAnnualPrice(activity, skuDetailsList));
    }

    private void notifyLoadFailed() {
        SubscriptionDetailActivity activity = this.activity;
        SubscriptionDetailActivity.notifyError(activity);
    }

    @Override
    public void onSkuDetailsLoaded(List<SkuDetails> result) {
        SubscriptionDetailActivity.getHandler(this.activity).post(() -> applySkuDetails(result));
        // This runs at once, not through the handler, so the id is stored before the posted
        // binding shows the purchase buttons.
        SubscriptionDetailActivity.setObfuscatedAccountId(this.activity, billing.getObfuscatedAccountId());
    }

    @Override
    public void onSkuQueryFailed(String err) {
        ZMLog.e("SubscriptionDetailActivity", err);
        SubscriptionDetailActivity.getHandler(this.activity).post(() -> SkuQueryCallback.this.notifyLoadFailed());
    }
}
