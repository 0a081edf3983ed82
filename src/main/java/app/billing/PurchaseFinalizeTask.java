package app.billing;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.zzak;
import com.android.billingclient.api.zzl;
import com.android.billingclient.api.zzr;

import java.util.Objects;

import net.torberia.common.OnCompleteListener;
import net.torberia.purchase.BillingRepository;

/** 구매 건을 승인하거나 소비 처리하는 콜백 */
public final class PurchaseFinalizeTask implements OnCompleteListener {
    /**
     * 0 acknowledges the purchase. Any other value consumes it.
     */
    public final int mode;
    public final BillingRepository repository;
    public final Purchase purchase;

    @Override
    public final void onComplete() {
        AcknowledgePurchaseParams acknowledgePurchaseParams;
        switch (this.mode) {
            /** 구매 승인을 요청한다 */
            case 0:
                BillingRepository repository = this.repository;
                Purchase purchase = this.purchase;
                Objects.requireNonNull(repository);
                AcknowledgePurchaseParams.Builder builder = new AcknowledgePurchaseParams.Builder();
                String purchaseToken = purchase.b();
                // A null value from purchase.b() throws IllegalArgumentException before any
                // request is made.
                builder.a = purchaseToken;
                if (purchaseToken == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                acknowledgePurchaseParams = new AcknowledgePurchaseParams();
                acknowledgePurchaseParams.a = purchaseToken;
                // repository is passed as the listener, so it receives the acknowledge result.
                repository.billingClient.acknowledgePurchase(acknowledgePurchaseParams, repository);
                return;
            /** 구매 소비를 요청하고, 요청할 수 없으면 다음 구매 처리로 넘어간다 */
            default:
                BillingRepository repository2 = this.repository;
                Purchase purchase2 = this.purchase;
                Objects.requireNonNull(repository2);
                ConsumeParams.Builder newBuilder = new ConsumeParams.Builder();
                String purchaseToken2 = purchase2.b();
                newBuilder.a = purchaseToken2;
                if (purchaseToken2 == null) {
                    throw new IllegalArgumentException("Purchase token must be set");
                }
                ConsumeParams consumeParams = new ConsumeParams();
                consumeParams.a = purchaseToken2;
                BillingClientImpl client = (BillingClientImpl) repository2.billingClient;
                // If client.c() is false, no consume request is sent and processing moves straight
                // on to the next purchase.
                if (client.c()) {
                    // When client.k returns null, client.j() runs and the next purchase is
                    // processed here. Otherwise this method returns without calling
                    // processNextPurchase.
                    if (client.k(new zzl(client, consumeParams, repository2), 30000, new zzr(repository2, consumeParams), client.h()) == null) {
                        client.j();
                        repository2.processNextPurchase();
                        return;
                    }
                    return;
                }
                BillingResult billingResult = zzak.l;
                repository2.processNextPurchase();
                return;
        }
    }

    public PurchaseFinalizeTask(BillingRepository billingRepository, Purchase purchase, int i) {
        this.mode = i;
        this.repository = billingRepository;
        this.purchase = purchase;
    }
}
