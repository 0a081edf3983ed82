package net.torberia.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.common.TorberiaUtils;
import net.torberia.home.HomeActivity;
import net.torberia.testsupport.Backend;
import net.torberia.testsupport.Taps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The ladder series tab lists the units; a unit opens in the series reader (for a new user too), which loads the next
 * part at the end of the list, whose contents, opened from its bottom bar, take it to a part and whose play button
 * starts the part's narration; a premium unit shows its free sample and then the purchase offer, whose products open
 * over the reader, and the store answers the purchase unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ArticleSeriesTest {

    /** Home of the signed-in user with the given preference; a tap on its reading tile opens the reading top. */
    public static ArticleTopActivity openReadingFromHome(ParseObject preference) throws Exception {
        preference.put("subscriptionHomeCategories", Arrays.asList("article", "planfeature", "lesson"));
        preference.save();
        TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Taps.tapHomeTile(home, "reading");
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ArticleTopActivity.class, intent).setup().visible().get();
    }

    static ArticleSeriesDetailActivity openUnitFromLadderTab(ArticleTopActivity top, int unitNo) throws Exception {
        int ladder = ArticleListFragmentTest.tapTab(top, "other#ladder");
        assertTrue(Backend.waitFor(() -> top.getCurrentListFragment() instanceof ArticleSeriesListFragment && top.viewPager.getCurrentItem() == ladder
                && ((ArticleSeriesListFragment) top.getCurrentListFragment()).seriesUnits != null
                && ((ArticleSeriesListFragment) top.getCurrentListFragment()).seriesUnits.stream().anyMatch(u -> u.unitNo == unitNo), 30));
        ArticleSeriesListFragment list = (ArticleSeriesListFragment) top.getCurrentListFragment();
        ArticleSeriesCellObject unit = list.seriesUnits.stream().filter(u -> u.unitNo == unitNo).findFirst().get();
        Taps.tap(ArticleListFragmentTest.cellOf(list.gridView, unit));
        Intent intent = shadowOf(top).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ArticleSeriesDetailActivity.class, intent).setup().visible().get();
    }

    /** A new user, from Home's reading tile, whose first reading is a series: read down to the next part, then back to the first chosen from the contents, and play its narration. */
    @Test
    public void readerLoadsPartsFromTheContentsAndSavesTheBookmark() throws Exception {
        String username = Backend.signUpNewUser().getUsername();
        ArticleSeriesDetailActivity reader = openUnitFromLadderTab(openReadingFromHome(TorberiaUtils.createUserPreference(true)), 2);
        assertTrue(Backend.waitFor(() -> reader.getPart(0) != null && reader.contentAdapter != null, 30));
        assertEquals("The school bell rings at eight.", reader.contentCells.get(1).bodyTextEn);

        LinearLayoutManager rows = (LinearLayoutManager) reader.contentRecyclerView.getLayoutManager();
        for (int swipe = 0; swipe < 10 && (reader.getPart(1) == null || rows.findFirstVisibleItemPosition() == 0); swipe++) {
            Taps.swipe(reader.contentRecyclerView, 0, -reader.contentRecyclerView.getHeight() / 2f);
            Backend.waitFor(() -> reader.getPart(1) != null, 1);
        }
        assertTrue(Backend.waitFor(() -> reader.getPart(1) != null, 30));
        assertTrue(rows.findFirstVisibleItemPosition() > 0);

        Taps.tap(reader.tocButton);
        assertTrue(Backend.waitFor(() -> reader.tocListView.getAdapter() != null && reader.tocView.getVisibility() == View.VISIBLE, 30));
        Taps.frames(reader.tocListView);
        assertEquals("A Day at School 目次", reader.tocTitleTextView.getText().toString());
        assertEquals("Part 2: Lunch", reader.tocCells.get(1).partTitle);
        Taps.tap(reader.tocListView.getChildAt(0));
        assertTrue(Backend.waitFor(() -> {
            Taps.frames(reader.contentRecyclerView);
            return rows.findFirstVisibleItemPosition() == 0 && reader.tocView.getVisibility() == View.INVISIBLE;
        }, 30));

        // The play button starts the part's narration: its player comes ready and plays on (the host's audio runs
        // through at once, so its position moves on to the end).
        Taps.tap(reader.pauseImageButton);
        assertTrue(Backend.waitFor(() -> {
            Taps.frames(reader.pauseImageButton);
            return reader.player != null && reader.player.getPlayWhenReady() && reader.player.getCurrentPosition() > 0;
        }, 30));

        ArrayList<View> back = new ArrayList<>();
        reader.findViewById(R.id.bottomContainerView).findViewsWithText(back, "Back Button", View.FIND_VIEWS_WITH_TEXT);
        Taps.tap(back.get(0));
        assertTrue(Backend.waitFor(() -> {
            try {
                List<?> marks = ParseQuery.getQuery("UserLog").whereEqualTo("username", username).getFirst().getList("seriesBookmarks");
                return marks != null && marks.size() > 2 && new ArticleSeriesBookmark((Map<String, Object>) marks.get(2)).unitNo == 2;
            } catch (Exception e) {
                return false;
            }
        }, 30));
        Backend.logOut();
    }

    @Test
    public void premiumUnitShowsOnlyItsFreeSample() throws Exception {
        Backend.logIn();
        ParseObject preference = TorberiaUtils.loadUserObject(RuntimeEnvironment.getApplication(), true).getPreference();
        ArticleSeriesDetailActivity reader = openUnitFromLadderTab(openReadingFromHome(preference), 3);
        assertTrue(Backend.waitFor(() -> reader.getPart(0) != null, 30));
        assertTrue(reader.isFreeSample());
        assertEquals(2, reader.getPart(0).contents.size());
        assertTrue(Backend.waitFor(() -> reader.premiumPurchaseContainer.getVisibility() == View.VISIBLE, 10));

        // The offer's purchase button lists the unit's products over the reader; the unit alone goes on to its
        // purchase page, where the store answers unpaid.
        View purchase = ((ViewGroup) reader.premiumPurchaseContainer).getChildAt(0);
        Taps.tap(purchase);
        // The store's answer to this screen lists the unit alone (an earlier screen's late answer may show first).
        assertTrue(Backend.waitFor(() -> reader.selectProductFragment != null && reader.selectProductFragment.productListView != null
                && reader.selectProductFragment.productListView.getAdapter() != null && reader.selectProductFragment.productItems.stream()
                .anyMatch(item -> reader.seriesUnit.singleProductId.equals(item.productId)), 30));
        assertEquals(reader.findViewById(R.id.purchaseBackgroundView), reader.selectProductFragment.getView().getParent());
        ListView products = reader.selectProductFragment.productListView;
        int unitAlone = 0;
        while (!reader.seriesUnit.singleProductId.equals(reader.selectProductFragment.productItems.get(unitAlone).productId)) {
            unitAlone++;
        }
        Taps.tap(products.getChildAt(unitAlone - products.getFirstVisiblePosition()));
        Taps.frames(products);
        Taps.tap(reader.selectProductFragment.rootView.findViewById(R.id.proceedToPurchaseProductButton));
        assertTrue(Backend.waitFor(() -> reader.purchaseProductFragment != null && reader.purchaseProductFragment.rootView != null, 10));
        assertEquals(reader.seriesUnit.singleProductId, reader.purchaseProductFragment.currentProduct.productId);
        Taps.tap(reader.purchaseProductFragment.rootView.findViewById(R.id.checkAgreeUseTermButton));
        Taps.tap(reader.purchaseProductFragment.rootView.findViewById(R.id.purchaseButton));
        assertTrue(Backend.waitFor(() -> ShadowToast.showedToast("購入をキャンセルしました。まだ、決済は行われておりません。"), 10));
        assertEquals(0, ParseUser.getCurrentUser().fetch().getInt("premiumType"));
        assertTrue(reader.isFreeSample());

        Map<String, Object> params = new HashMap<>();
        params.put("unitNo", 3);
        params.put("partNoArray", java.util.Arrays.asList(0, 1));
        try {
            ParseCloud.callFunction("getArticleSeriesPart", params);
            fail("a premium unit's parts need a plan or its purchase");
        } catch (ParseException e) {
            assertEquals(ParseException.OPERATION_FORBIDDEN, e.getCode());
        }
        Backend.logOut();
    }
}
