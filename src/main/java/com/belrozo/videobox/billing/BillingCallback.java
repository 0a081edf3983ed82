package com.belrozo.videobox.billing;

import com.android.billingclient.api.SkuDetails;
import java.util.List;

public class BillingCallback {
    public void onBillingError(String a0) { }
    public void onPurchaseCanceled() { }
    public void onPurchaseFailed(String a0) { }
    public void onPurchaseSucceeded() { }
    public void onPurchasesUpdateFailed() { }
    public void onSkuDetailsLoaded(List<SkuDetails> a0) { }
    public void onSkuQueryFailed(String a0) { }
    public void onSubscribeFailed(String a0) { }
    public void onSubscribeOK() { }
    public void onSubscriptionChecked() { }
}
