// Stand-in for Google Pay (com.google.android.gms:play-services-wallet, not served here): only the members the app calls.
package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;

public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;
    public static final String EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status";

    private AutoResolveHelper() {
    }

    public static Status getStatusFromIntent(Intent data) {
        Status status = data == null ? null : data.getParcelableExtra(EXTRA_STATUS);
        return status != null ? status : new Status(CommonStatusCodes.ERROR, "Google Pay is not available");
    }

    /** No payment sheet can be shown: the task's outcome goes straight back as the activity result. */
    public static <T> void resolveTask(Task<T> task, Activity activity, int requestCode) {
        task.addOnCompleteListener(t -> {
            Intent data = new Intent();
            int resultCode;
            if (t.isSuccessful() && t.getResult() instanceof PaymentData) {
                data.putExtra(PaymentData.EXTRA_PAYMENT_DATA, ((PaymentData) t.getResult()).toJson());
                resultCode = Activity.RESULT_OK;
            } else {
                data.putExtra(EXTRA_STATUS, new Status(CommonStatusCodes.ERROR, String.valueOf(t.getException())));
                resultCode = RESULT_ERROR;
            }
            try {
                activity.createPendingResult(requestCode, data, 0).send(activity, resultCode, data);
            } catch (android.app.PendingIntent.CanceledException e) {
                // the activity is gone
            }
        });
    }
}
