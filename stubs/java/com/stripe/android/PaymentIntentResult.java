// Stand-in for the Stripe Android SDK (not runnable here: payment service): only the members the app calls.
package com.stripe.android;

import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.StripeModel;

public class PaymentIntentResult implements StripeModel {
    private final PaymentIntent intent;

    public PaymentIntentResult(PaymentIntent intent) {
        this.intent = intent;
    }

    public PaymentIntent getIntent() {
        return intent;
    }
}
