package net.torberia.purchase;

import java.util.List;

import net.torberia.common.OnCompleteListener;
import net.torberia.common.TorberiaUtils;

/**
 * Runs after verification: it updates the premium profile, then reports to the seller, else the
 * restorer.
 */
public class UserPurchasedRepository$1 implements OnCompleteListener {

    public final UserPurchasedRepository repository;
    public final List items;

    public UserPurchasedRepository$1(UserPurchasedRepository repository, List items) {
        this.repository = repository;
        this.items = items;
    }

    @Override
    public void onComplete() {
        // The profile is updated before either callback runs.
        TorberiaUtils.setPremiumUserProfile(repository.activity);
        UserPurchasedRepository.Callback callback = repository.callback;
        List items = this.items;

        PurchaseRepository purchaseRepository = (PurchaseRepository) callback;
        if (purchaseRepository.seller != null) {
            // For a sale, an empty list counts as a VERIFY failure. A restorer receives the list
            // even when it is empty.
            if (items.size() > 0) {
                purchaseRepository.seller.boughtItem(items);
            } else {
                purchaseRepository.seller.failedPurchase(PurchaseRepository.PurchaseFailedStatus.VERIFY);
            }
        } else if (purchaseRepository.restorer != null) {
            purchaseRepository.restorer.restored(items);
        }
    }
}
