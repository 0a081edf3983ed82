package com.stripe.android.paymentsheet;

import android.content.DialogInterface;

/**
 * OK handlers of BaseActivity's microphone permission dialogs: w for the rationale dialog, x for
 * the one that points to the system settings. Both just let the dialog close.
 */
public final class b_2 {
    public static final DialogInterface.OnClickListener w = (dialog, which) -> {
    };
    public static final DialogInterface.OnClickListener x = (dialog, which) -> {
    };

    private b_2() {
    }
}
