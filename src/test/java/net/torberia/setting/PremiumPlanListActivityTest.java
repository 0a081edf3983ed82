package net.torberia.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.parse.ParseUser;

import net.torberia.R;
import net.torberia.common.BaseProductItem;
import net.torberia.common.CardPaymentTest;
import net.torberia.common.SelectProductFragment;
import net.torberia.home.HomeActivity;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * The premium plan list, from Home's plan list button: a tap on a plan lists its products (names from the config,
 * prices from the store); a plan whose products the store lacks leaves the load error and no spinner; a product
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
        Taps.tap(home.findViewById(R.id.headerPlanListButton));
        Intent opened = shadowOf(home).getNextStartedActivity();
        PremiumPlanListActivity plans = Robolectric.buildActivity(PremiumPlanListActivity.class, opened).setup().visible().get();
        ListView list = plans.getListView();
        int height = list.getHeight();
        assertTrue(height > 0);
        // Plans looked at and closed again: their product pages lie over the list, which keeps its height.
        for (int plan : new int[] {2, 0}) {
            tapPlan(plans, plan);
            Taps.tap(plans.selectProductFragment.rootView.findViewById(R.id.cancelSelectProductButton));
            Taps.frames(list);
            assertEquals(height, list.getHeight());
        }
        // The advanced plan, whose products the store lacks: the load error, and the spinner goes.
        try (AutoCloseable missing = CardPaymentTest.storeWithout("premium_subscription_recipy_advanced_")) {
            Taps.tap(Taps.shownRow(list, 3));
            Taps.frames(list);
            assertTrue(Backend.waitFor(() -> ShadowToast.showedToast(
                    "データのロードでエラーが発生しました。通信状況のよいところで再度試してください。まだ、決済は行われていません。"), 30));
            assertEquals(View.INVISIBLE, plans.findViewById(R.id.progressBar).getVisibility());
        }

        tapPlan(plans, 1); // the basic plan
        assertEquals(height, list.getHeight());
        assertEquals(View.INVISIBLE, plans.findViewById(R.id.progressBar).getVisibility());
        ListView products = plans.selectProductFragment.productListView;
        assertEquals(Arrays.asList("980", "2400", "4200", "7200"), plans.selectProductFragment.productItems.stream()
                .map(item -> item.imageUrl).collect(Collectors.toList()));

        Taps.tap(products.getChildAt(2 - products.getFirstVisiblePosition()));
        Taps.tap(plans.selectProductFragment.rootView.findViewById(R.id.proceedToPurchaseProductButton));
        assertTrue(Backend.waitFor(() -> plans.purchaseProductFragment != null && plans.purchaseProductFragment.rootView != null, 10));
        Taps.frames(list);
        BaseProductItem chosen = plans.purchaseProductFragment.currentProduct;
        assertEquals("premium_subscription_recipy_basic_6monthly", chosen.productId);
        Taps.tap(plans.purchaseProductFragment.rootView.findViewById(R.id.checkAgreeUseTermButton));
        Taps.tap(plans.purchaseProductFragment.rootView.findViewById(R.id.purchaseButton));
        assertTrue(Backend.waitFor(() -> ShadowToast.showedToast("購入をキャンセルしました。まだ、決済は行われておりません。"), 10));
        assertEquals(0, ParseUser.getCurrentUser().fetch().getInt("premiumType"));
        Backend.logOut();
    }

    /** The plan's row, as shown, tapped; its products listed. */
    private static void tapPlan(PremiumPlanListActivity plans, int position) throws Exception {
        ListView list = plans.getListView();
        SelectProductFragment before = plans.selectProductFragment;
        Taps.tap(Taps.shownRow(list, position));
        Taps.frames(list); // the list's click comes after the pressed state
        assertTrue(Backend.waitFor(() -> plans.selectProductFragment != before && plans.selectProductFragment.productListView != null
                && plans.selectProductFragment.productListView.getAdapter() != null, 30));
        Taps.frames(list);
    }
}
