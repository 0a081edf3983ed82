package net.torberia.purchase;

/**
 * One purchase as the store reports it, sent to the "verifyGooglePurchases" cloud function.
 */
public class PurchasedItem {

    public final String googleProductId;
    public final String purchaseToken;
    /** "subs" or "inapp" */
    public final String purchaseType;

    public PurchasedItem(String googleProductId, String purchaseToken, String purchaseType) {
        this.googleProductId = googleProductId;
        this.purchaseToken = purchaseToken;
        this.purchaseType = purchaseType;
    }
}
