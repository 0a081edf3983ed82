package com.belrozo.videobox.billing;

import com.belrozo.videobox.util.PreferenceUtil;

public class BillingHelper {
    private static boolean purchasePending;

    /** Percent saved by the annual price against twelve monthly payments. */
    public static int getDiscountPercent(float monthly, float annual) {
        return monthly <= 0 ? 0 : Math.round((1 - annual / (monthly * 12)) * 100);
    }

    public static void setPurchasePending(boolean pending) { purchasePending = pending; }

    /** The subscription page is not shown again once bought, or while a purchase is still pending. */
    public static boolean shouldSkipSubscriptionDetail() {
        return purchasePending || PreferenceUtil.readBooleanValue("IS_IN_APP_SUBSCRIPTION_PURCHASED", false);
    }
}
