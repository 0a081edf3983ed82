package net.torberia.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.parse.ParseUser;

import net.torberia.R;
import net.torberia.common.BaseProductItem;
import net.torberia.common.SelectProductFragment;
import net.torberia.home.HomeActivity;
import net.torberia.testsupport.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * The premium plan list: a tap on a plan lists its products (names from the config, prices from the store); a product
 * tapped in that list goes on to the purchase page, where the store answers the purchase as cancelled (unpaid) and
 * the user stays on the free plan.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PremiumPlanListActivityTest {

    @Test
    public void aPlanListsItsProductsAndThePurchaseStaysUnpaid() throws Exception {
        Backend.signUpNewUser();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        home.findViewById(R.id.headerPlanListButton).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        PremiumPlanListActivity plans = Robolectric.buildActivity(PremiumPlanListActivity.class, opened).setup().visible().get();
        ListView list = plans.getListView();
        int height = list.getHeight();
        assertTrue(height > 0);
        // Plans looked at and closed again: their product pages lie over the list, which keeps its height.
        for (int plan : new int[] {2, 0}) {
            tapPlan(plans, plan);
            plans.selectProductFragment.rootView.findViewById(R.id.cancelSelectProductButton).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(height, list.getHeight());
        }

        tapPlan(plans, 1); // the basic plan
        assertEquals(height, list.getHeight());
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

    /** The plan's row, as shown, tapped; its products listed. */
    private static void tapPlan(PremiumPlanListActivity plans, int position) throws Exception {
        ListView list = plans.getListView();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue(row.isShown());
        list.performItemClick(row, position, position);
        SelectProductFragment before = plans.selectProductFragment;
        assertTrue(Backend.waitFor(() -> plans.selectProductFragment != before && plans.selectProductFragment.productListView != null
                && plans.selectProductFragment.productListView.getAdapter() != null, 30));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
