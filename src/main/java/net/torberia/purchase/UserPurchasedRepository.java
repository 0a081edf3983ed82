package net.torberia.purchase;

import android.app.Activity;

import com.parse.ParseCloud;

import app.billing.PurchaseVerifyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.common.BaseProductItem;

public class UserPurchasedRepository {

    public Activity activity;
    public Callback callback;

    public UserPurchasedRepository(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Sends every purchased item to the "verifyGooglePurchases" cloud function.
     * PurchaseVerifyCallback handles the reply with the token map, restore flag, id map and item.
     */
    public void verifyPurchases(List<PurchasedItem> purchasedItems, Map<String, String> torberiaIdMap,BaseProductItem item, boolean restore) {
        final List<Map<String, Object>> purchasedItemDatas = new ArrayList();
        final Map<String, String> googleProductIdsAll = new HashMap();

        for (PurchasedItem purchasedItem : purchasedItems) {
            Map<String, Object> resultData = new HashMap<>();
            resultData.put("googleProductId", purchasedItem.googleProductId);
            // torberiaProductId is always sent empty.
            resultData.put("torberiaProductId", "");
            resultData.put("purchaseToken", purchasedItem.purchaseToken);
            resultData.put("purchaseType", purchasedItem.purchaseType);
            purchasedItemDatas.add(resultData);
            // Keyed by product id, so a repeated product keeps its last token, while the list
            // keeps every entry.
            googleProductIdsAll.put(purchasedItem.googleProductId, purchasedItem.purchaseToken);
        }

        Map<String, Object> params = new HashMap();
        params.put("purchasedItemList", purchasedItemDatas);

        ParseCloud.callFunctionInBackground(
                "verifyGooglePurchases",
                params,
                new PurchaseVerifyCallback(
                        this,
                        googleProductIdsAll,
                        restore,
                        torberiaIdMap,
                        item
                ));
    }

    public interface Callback {};
}
