// Stand-in for the Stripe Android SDK (not runnable here: payment service): only the members the app calls.
package com.stripe.android.model;

public interface StripeIntent extends StripeModel {
    enum Status { Canceled, Processing, RequiresAction, RequiresConfirmation, RequiresPaymentMethod, Succeeded, RequiresCapture }

    Status getStatus();
}
