// The tests' own purchase, the one exception to the unpaid store: the billing service stand-in
// (stubs/java/com/android/vending/billing/InAppBillingService.java) answers every purchase as cancelled, and only a
// test may have the Play Store report a completed purchase to the app, as the store does with PURCHASES_UPDATED.
package net.torberia.purchase;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

public final class StorePurchase {

    private StorePurchase() {
    }

    /** The store reports that the user bought sku, under this purchase token. */
    public static void complete(String sku, String token) throws JSONException {
        String purchase = new JSONObject().put("orderId", "GPA.standin-" + token).put("packageName", "net.torberia")
                .put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                .put("purchaseToken", token).put("acknowledged", false).toString();
        Intent updated = new Intent("com.android.vending.billing.PURCHASES_UPDATED").putExtra("RESPONSE_CODE", 0)
                .putStringArrayListExtra("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(Collections.singletonList(purchase)))
                .putStringArrayListExtra("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.singletonList("")));
        RuntimeEnvironment.getApplication().sendBroadcast(updated);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
