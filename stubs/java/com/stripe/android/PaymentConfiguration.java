// Stand-in for the Stripe Android SDK (not runnable here: payment service): only the members the app calls.
package com.stripe.android;

import android.content.Context;

public class PaymentConfiguration {
    private static PaymentConfiguration instance;
    private final String publishableKey;

    private PaymentConfiguration(String publishableKey) {
        this.publishableKey = publishableKey;
    }

    public static void init(Context context, String publishableKey) {
        instance = new PaymentConfiguration(publishableKey);
    }

    /** No key is configured in this build: the key is empty unless init was called. */
    public static PaymentConfiguration getInstance(Context context) {
        return instance != null ? instance : new PaymentConfiguration("");
    }

    public String getPublishableKey() {
        return publishableKey;
    }
}
