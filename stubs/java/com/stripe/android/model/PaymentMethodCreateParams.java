// Stand-in for the Stripe Android SDK (not runnable here: payment service): only the members the app calls.
package com.stripe.android.model;

import org.json.JSONObject;

public class PaymentMethodCreateParams {
    public final CardParams card;
    public final JSONObject googlePayResult;

    private PaymentMethodCreateParams(CardParams card, JSONObject googlePayResult) {
        this.card = card;
        this.googlePayResult = googlePayResult;
    }

    public static PaymentMethodCreateParams createCard(CardParams card) {
        return new PaymentMethodCreateParams(card, null);
    }

    public static PaymentMethodCreateParams createFromGooglePay(JSONObject googlePayPaymentData) {
        return new PaymentMethodCreateParams(null, googlePayPaymentData);
    }
}
