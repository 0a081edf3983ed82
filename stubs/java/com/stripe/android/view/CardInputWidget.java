// Stand-in for the Stripe Android SDK (not runnable here: payment service): only the members the app calls.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.CardParams;
import com.stripe.android.model.PaymentMethodCreateParams;

/** A card number field plus an expiry; the params are null until both are filled. */
public class CardInputWidget extends LinearLayout {
    private final EditText numberEditText;
    private int expiryMonth;
    private int expiryYear;

    public CardInputWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        numberEditText = new EditText(context);
        numberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        numberEditText.setHint("Card number");
        addView(numberEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setCardNumber(String number) {
        numberEditText.setText(number);
    }

    public void setExpiryDate(int month, int year) {
        this.expiryMonth = month;
        this.expiryYear = year;
    }

    public CardParams getCardParams() {
        String number = numberEditText.getText().toString().replace(" ", "");
        if (number.length() < 12 || expiryMonth < 1 || expiryMonth > 12 || expiryYear <= 0) {
            return null;
        }
        return new CardParams(number, expiryMonth, expiryYear);
    }

    public PaymentMethodCreateParams getPaymentMethodCreateParams() {
        CardParams card = getCardParams();
        return card == null ? null : PaymentMethodCreateParams.createCard(card);
    }
}
