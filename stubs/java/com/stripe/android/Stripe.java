// Stand-in for the Stripe Android SDK (not runnable here: payment service): only the members the app calls.
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;

/** No payment service is reachable: every call reports an error, and no payment is ever made. */
public class Stripe {
    private final String publishableKey;

    public Stripe(Context context, String publishableKey) {
        this.publishableKey = publishableKey;
    }

    public void createPaymentMethod(PaymentMethodCreateParams params, ApiResultCallback<PaymentMethod> callback) {
        callback.onError(new IllegalStateException("no payment service in this build"));
    }

    /** A real confirmation opens the payment service's own screens; here nothing is started. */
    public void confirmPayment(Activity activity, ConfirmPaymentIntentParams params) {
    }

    public boolean onPaymentResult(int requestCode, Intent data, ApiResultCallback<PaymentIntentResult> callback) {
        return false;
    }
}
