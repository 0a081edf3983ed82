// Stand-in for the Stripe Android SDK (not runnable here: payment service): only the members the app calls.
package com.stripe.android.model;

public class ConfirmPaymentIntentParams {
    public final String paymentMethodId;
    public final PaymentMethodCreateParams paymentMethodCreateParams;
    public final String clientSecret;

    private ConfirmPaymentIntentParams(String paymentMethodId, PaymentMethodCreateParams params, String clientSecret) {
        this.paymentMethodId = paymentMethodId;
        this.paymentMethodCreateParams = params;
        this.clientSecret = clientSecret;
    }

    public static ConfirmPaymentIntentParams createWithPaymentMethodId(String paymentMethodId, String clientSecret) {
        return new ConfirmPaymentIntentParams(paymentMethodId, null, clientSecret);
    }

    public static ConfirmPaymentIntentParams createWithPaymentMethodCreateParams(PaymentMethodCreateParams params, String clientSecret) {
        return new ConfirmPaymentIntentParams(null, params, clientSecret);
    }
}
