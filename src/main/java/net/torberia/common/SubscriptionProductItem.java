package net.torberia.common;

public class SubscriptionProductItem extends BaseProductItem {

    /**
     * The product type is always subscription; the other arguments are passed through unchanged.
     */
    public SubscriptionProductItem(String productId, String displayName, int sortOrder) {
        super(productId, displayName, BaseProductItem.ProductType.ProductTypeSubscription, sortOrder);
    }
}
