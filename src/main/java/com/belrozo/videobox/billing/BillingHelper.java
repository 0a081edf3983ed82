package com.belrozo.videobox.billing;

public class BillingHelper {
    public static void getDiscountPercent(float a0, float a1) { }
    public static void setPurchasePending(boolean a0) { }
    public static boolean shouldSkipSubscriptionDetail() { return false; }
}
