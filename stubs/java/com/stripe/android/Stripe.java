// Stand-in for the Stripe Android SDK (not runnable here: payment service): only the members the app calls.
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethod;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.StripeIntent;

import java.lang.reflect.Method;

/** No payment service is reachable: every call reports an error, and no payment is ever made. */
public class Stripe {
    /** The request code under which a confirmation's result comes back to the activity. */
    public static final int PAYMENT_REQUEST_CODE = 50000;

    private final String publishableKey;

    public Stripe(Context context, String publishableKey) {
        this.publishableKey = publishableKey;
    }

    public void createPaymentMethod(PaymentMethodCreateParams params, ApiResultCallback<PaymentMethod> callback) {
        callback.onError(new IllegalStateException("no payment service in this build"));
    }

    /**
     * A real confirmation goes through the payment service's screens, whose result reaches the activity's
     * onActivityResult; here it comes back at once, since there is no service to confirm with.
     */
    public void confirmPayment(Activity activity, ConfirmPaymentIntentParams params) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                result.setAccessible(true);
                result.invoke(activity, PAYMENT_REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("client_secret", params.clientSecret));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The confirmation's result: the payment did not go through (it still needs a payment method). */
    public boolean onPaymentResult(int requestCode, Intent data, ApiResultCallback<PaymentIntentResult> callback) {
        if (requestCode != PAYMENT_REQUEST_CODE) {
            return false;
        }
        callback.onSuccess(new PaymentIntentResult(new PaymentIntent(StripeIntent.Status.RequiresPaymentMethod,
                new PaymentIntent.Error("no payment service in this build"))));
        return true;
    }
}
