// Stand-in for the Stripe Android SDK (not runnable here: payment service): only the members the app calls.
package com.stripe.android.model;

public class CardParams {
    public final String number;
    public final int expMonth;
    public final int expYear;

    public CardParams(String number, int expMonth, int expYear) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
    }
}
