package net.torberia.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.parse.ParseUser;

import net.torberia.R;
import net.torberia.common.BaseProductItem;
import net.torberia.common.TorberiaUtils;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * The premium plan list: a tap on a plan lists its products (names from the config, prices from the store); a product
 * tapped in that list goes on to the purchase page, where the store answers the purchase as cancelled (unpaid) and
 * the user stays on the free plan.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumPlanListActivityTest {

    @Test
    public void aPlanListsItsProductsAndThePurchaseStaysUnpaid() throws Exception {
        Backend.signUpNewUser();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        PremiumPlanListActivity plans = Robolectric.buildActivity(PremiumPlanListActivity.class).setup().get();
        ListView list = plans.getListView();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1); // the basic plan
        assertTrue(Backend.waitFor(() -> plans.selectProductFragment != null && plans.selectProductFragment.productListView != null
                && plans.selectProductFragment.productListView.getAdapter() != null, 30));
        assertEquals(View.INVISIBLE, plans.findViewById(R.id.progressBar).getVisibility());
        ListView products = plans.selectProductFragment.productListView;
        assertEquals(Arrays.asList("980", "2400", "4200", "7200"), plans.selectProductFragment.productItems.stream()
                .map(item -> item.imageUrl).collect(Collectors.toList()));

        products.performItemClick(products.getAdapter().getView(2, null, products), 2, 2);
        plans.selectProductFragment.rootView.findViewById(R.id.proceedToPurchaseProductButton).performClick();
        assertTrue(Backend.waitFor(() -> plans.purchaseProductFragment != null && plans.purchaseProductFragment.rootView != null, 10));
        BaseProductItem chosen = plans.purchaseProductFragment.currentProduct;
        assertEquals("premium_subscription_recipy_basic_6monthly", chosen.productId);
        plans.purchaseProductFragment.rootView.findViewById(R.id.checkAgreeUseTermButton).performClick();
        plans.purchaseProductFragment.rootView.findViewById(R.id.purchaseButton).performClick();
        assertTrue(Backend.waitFor(() -> ShadowToast.showedToast("購入をキャンセルしました。まだ、決済は行われておりません。"), 10));
        assertEquals(0, ParseUser.getCurrentUser().fetch().getInt("premiumType"));
        Backend.logOut();
    }
}
