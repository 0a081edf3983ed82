package app.billing;

import java.util.ArrayList;
import java.util.Objects;

import net.torberia.common.OnCompleteListener;
import net.torberia.purchase.BillingRepository;

/** 보유한 구매 내역을 구독/인앱 유형별로 조회하는 콜백 */
public final class PurchaseQueryTask implements OnCompleteListener {
    public final BillingRepository repository;
    public final boolean querySubs;
    public final boolean queryInApp;


    @Override
    public final void onComplete() {
        BillingRepository billingRepository = this.repository;
        boolean z = this.querySubs;
        boolean z2 = this.queryInApp;
        Objects.requireNonNull(billingRepository);
        // One list is passed along the chained queries and collects the purchases from each.
        ArrayList productItems = new ArrayList<>();
        // With both flags, subs is queried first and mode 1 chains the inapp query. Modes 2 and 3
        // query one type. With neither flag nothing happens.
        if (z && z2) {
            billingRepository.billingClient.queryPurchasesAsync("subs", new SkuDetailsFetchTask(billingRepository, productItems, 1));
        } else if (z) {
            billingRepository.billingClient.queryPurchasesAsync("subs", new SkuDetailsFetchTask(billingRepository, productItems, 2));
        } else if (z2) {
            billingRepository.billingClient.queryPurchasesAsync("inapp", new SkuDetailsFetchTask(billingRepository, productItems, 3));
        }
    }

    public PurchaseQueryTask(BillingRepository billingRepository, boolean z, boolean z2) {
        this.repository = billingRepository;
        this.querySubs = z;
        this.queryInApp = z2;
    }
}
