/*
 * Top screen of the word book, hosting a pager of word-list tabs and carrying the purchase and
 * restore callbacks for the current tab. fetchPagerCells builds the fixed Top, searched and
 * bookmarked tabs, then one tab per available word list. It also fills tileCells, which has one
 * entry fewer than the tabs because Top has no tile. onCreate records visited flags for the
 * available lists on the user object. shownProductDetailKeys remembers which lists already showed
 * a product detail and survives recreation through the saved instance state.
 */
package net.torberia.word;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.article.TileCellObject;
import net.torberia.common.BaseListFragment;
import net.torberia.common.BaseListPagerAdapter;
import net.torberia.common.BaseProductItem;
import net.torberia.common.BaseTopActivity;
import net.torberia.common.FragmentListViewShowcasePreDrawListener;
import net.torberia.common.OnCompletionListenerWithObject;
import net.torberia.common.TorberiaUtils;
import net.torberia.purchase.PurchaseRepository;

import org.json.JSONObject;

public class WordTopActivity extends BaseTopActivity implements PurchaseRepository.ProductSeller, PurchaseRepository.ProductRestorer, WordListFragment.Listener, WordTopFragment.WordTopFragmentListener {

	@Override
	public List<TileCellObject> getTileCells() {
		return tileCells;
	}

	/**
	 * Registers this activity as the seller, then requests the current tab's product items; with
	 * no current tab, null is passed on.
	 */
	public void startPurchaseFlow() {
		PurchaseRepository.setSeller(this);
		BaseListFragment fragment = getCurrentListFragment();
		List<BaseProductItem> productItems = fragment == null ? null : fragment.getProductItems();
		
		PurchaseRepository.fetchItems(productItems);
	}

	@Override
	public Map<String, String> getGoogleTorberiaIdMap() {
		// Maps product id to display name for the current tab. If two items share an id, the later
		// one wins, and with no tab or no items the map is empty.
		Map<String, String> map = new HashMap<>();
		BaseListFragment fragment = getCurrentListFragment();
		List<BaseProductItem> productItems = fragment == null ? null : fragment.getProductItems();
		
		if (productItems != null && productItems.size() > 0) {
			for (BaseProductItem item : productItems) {
				map.put(item.productId, item.displayName);
			}
		}
		
		return map;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Product fragments are removed whenever the screen pauses.
		removeProductFragment();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The screen event is both fired and tracked on every resume.
		TorberiaUtils.ReproEventName eventName = TorberiaUtils.ReproEventName.ScreenWordBookTop;
		TorberiaUtils.fireReproEvent(eventName, null, null);
		TorberiaUtils.trackReproEvent(eventName);
		
		BaseListFragment fragment = getCurrentListFragment();
		if (fragment == null) {
			return;
		}
		
		if (!(fragment instanceof WordListFragment)) {
			return;
		}
		
		WordListFragment wordListFragment = (WordListFragment)fragment;
		// Carries the "detail already shown" state over to the word-list fragment, so it is not
		// shown again for that list.
		if (shownProductDetailKeys.contains(wordListFragment.keyName)) {
			wordListFragment.productDetailFragmentWasShown = true;
		}
	}

	@Override
	public Activity getHostActivity() {
		return this;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void boughtItem(List<String> purchasedProductIds) {
		// The category is the name of the pager cell at the current page, logged with a count of
		// 1.
		String categoryName = pagerCells.get(viewPager.getCurrentItem()).name;
		TorberiaUtils.logFirebaseEvent(this, "purchasedProduct", categoryName, 1);
		
		BaseListFragment fragment = getCurrentListFragment();
		fragment.onLoadStarted();
		// Reloads the tabs from index 0 so the new purchase shows up, and then closes every
		// purchase view.
		loadTabs(0, false);
		
		hideSelectProductFragment();
		hidePurchaseProductFragment();
		removeProductFragment();
	}

	@Override
	public void onListFragmentSelected(BaseListFragment listFragment) {

	}

	@Override
	public BaseListPagerAdapter createPagerAdapter(FragmentManager fragmentManager) {
		return new WordListPagerAdapter(fragmentManager);
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_word_top;
	}

	@Override
	public boolean canHandle(BaseListFragment fragment) {
		// Only the fragment on the current page is handled.
		return getCurrentListFragment() == fragment;
	}

	@Override
	public void canceledBuyItem() {
		hidePurchaseProductFragmentProgressBar();
		Toast.makeText(this, "購入をキャンセルしました。まだ、決済は行われておりません。", Toast.LENGTH_LONG).show();
	}

	@Override
	public void failedPurchase(PurchaseRepository.PurchaseFailedStatus status) {
		String message = "エラーが発生しました。通信状況のよいところで再度お試しください。まだ、決済は行われておりません。";

		// BUY_ITEM keeps the generic message. FETCH_ITEM uses a load-error message, and VERIFY
		// points the user to restore. Any other status uses a message without the "not charged
		// yet" note. In every case the purchase views are closed afterwards.
		switch (status) {
			case BUY_ITEM:
				break;
			case FETCH_ITEM:
				hideSelectProductFragment();
				hidePurchaseProductFragment();
				message = "データのロードでエラーが発生しました。通信状況のよいところで再度試してください。まだ、決済は行われていません。";
				break;
			case VERIFY:
				message = "購入の認証に失敗しました。アカウント設定の「復元」をお試しいただくか、Playストアにて、お支払い方法についてご確認ください。";
				break;
			default:
				message = "エラーが発生しました。通信状況のよいところで再度お試しください。";
				break;
		}
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		hideSelectProductFragment();
		hidePurchaseProductFragment();
		removeProductFragment();
	}

	@Override
	public void onCancelProductDetail() {
		super.onCancelProductDetail();
		// After the detail is dismissed, refreshing stops and the pager goes back to page 0.
		removeProductFragment();
		
		BaseListFragment fragment = getCurrentListFragment();
		fragment.onRefreshingChanged(false);
		setCurrentPage(0);
	}

	@Override
	public void onProceedToNext() {
		super.onProceedToNext();
		removeProductFragment();
		
		BaseListFragment fragment = getCurrentListFragment();
		// Unlike cancel, proceeding turns refreshing on for the current tab.
		fragment.onRefreshingChanged(true);
	}

	@Override
	public void failedRestore(PurchaseRepository.RestoreFailedStatus status) {
		String message = "復元処理中にエラーが発生しました。";

		// Statuses other than CONNECTION and VERIFY keep the generic restore-error message.
		switch (status) {
			case CONNECTION:
				message = "通信エラーが発生しました。通信状況のよいところで再度試してください。まだ、復元は行われていません。";
				break;
			case VERIFY:
				message = "復元した購入の認証に失敗しました。Playストアにて、お支払い方法についてご確認ください。";
				break;
		}

		BaseListFragment fragment = getCurrentListFragment();
		if (fragment != null) {
			fragment.hideLoadingIndicator();
		}
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	public void fetchedItem(List<BaseProductItem> items, String selectedAid) {
		showSelectProductFragment(R.id.purchaseBackgroundView, items, selectedAid);
	}

	@Override
	public void restored(List<String> boughtWordLists) {
		String message;
		// Tabs are reloaded only when something was restored; an empty list only reports that
		// there was nothing to restore.
		if (boughtWordLists.size() > 0) {
			loadTabs(0, false);
			message = "復元処理が終了しました。";
		} else {
			message = "復元対象の購入がありません。";
		}

		BaseListFragment fragment = getCurrentListFragment();
		if (fragment != null) {
			fragment.hideLoadingIndicator();
		}
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		removeProductFragment();
	}

	public ImageButton playListeningButton;

	public List<TileCellObject> tileCells;
	
	/**
	 * Key names of word lists whose product detail was shown. The list can be replaced with null
	 * when restored from a bundle without this key, so showProductDetailFragment creates it when
	 * needed.
	 */
	public ArrayList<String> shownProductDetailKeys;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		playListeningButton = (ImageButton)findViewById(R.id.playListeningButton);
		shownProductDetailKeys = new ArrayList<>();
		
		boolean shouldSave = false;
		List<String> wordListNames = TorberiaUtils.getAvailableWordLists(this);
		
		ParseObject userObject = TorberiaUtils.getUserObject(this).getParseObject();
		// A copy of the stored map, taken once, so every list below is checked against the flags
		// as they were before this loop.
		Map<String, Object> visitedFlags = userObject.containsKey("visitedFlags") ? new HashMap<String, Object>(userObject.getMap("visitedFlags")) : new HashMap<String, Object>();
		for (String name : wordListNames) {
			// For each list, the first flag key missing from the stored map marks a save, and that
			// list's flags replace the whole field. With several lists having new keys, the last
			// one's flags are what gets stored. For example, stored {a} and flags {a, b} for list
			// b: "b" is missing, so a save happens.
			Map<String, Boolean> newFlags = TorberiaUtils.markVisitedFlag(name, this);
			for (String key : newFlags.keySet()) {
				if (visitedFlags.containsKey(key)) {
					continue;
				}
				shouldSave = true;
				userObject.put("visitedFlags", newFlags);
				break;
			}
		}
		if (shouldSave) {
			// The available list names are saved alongside the flags, and only when some flag was
			// new.
			userObject.put("subscriptionWordLists", wordListNames);
			userObject.saveInBackground();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("searchKeyListShowedProductDetail", shownProductDetailKeys);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Uses the same key that onSaveInstanceState writes.
		shownProductDetailKeys = savedInstanceState.getStringArrayList("searchKeyListShowedProductDetail");
	}

	@Override
	public void clickPlayListeningButton(View v) {
		BaseListFragment fragment = getCurrentListFragment();
		// Casts the current fragment to WordListFragment to start random playback.
		if (fragment != null) {
			((WordListFragment)fragment).clickStartRandomSoundButton();
		}
	}

	public void clickCustomizeButton(View v) {
		Intent intent = new Intent(getApplicationContext(), WordListSeriesSelectActivity.class);
		// The request codes are 201 here, 1 for the filter screen and 0 for settings.
		startActivityForResult(intent, 201);
	}

	public void clickFilterButton(View v) {
		Intent intent = new Intent(getApplicationContext(), WordLearningFilterActivity.class);
		intent.putExtra("fromViewId", "wordTopActivity");
		startActivityForResult(intent, 1);
	}

	public void clickSettingButton(View v) {
		Intent intent = new Intent(getApplicationContext(), WordBookSettingActivity.class);
		
		// Only a word-list fragment that can study all words allows the reset; its keyName
		// argument is then passed along.
		boolean canResetCorrected = getCurrentListFragment() instanceof WordListFragment && ((WordListFragment)getCurrentListFragment()).canStudyAll();
		if (canResetCorrected) {
			intent.putExtra("canResetCorrected", canResetCorrected);
			
			BaseListFragment fragment = getCurrentListFragment();
			Bundle arguments = fragment.getArguments();
			intent.putExtra("keyName", (String)arguments.get("keyName"));
		}
		startActivityForResult(intent, 0);
	}

	@Override
	public void updateHomeButton(int index) {
		super.updateHomeButton(index);
		
		BaseListFragment listFragment = getCurrentListFragment();
		boolean showPlayerControlView = false;
		if (listFragment != null && listFragment.getArguments() != null) {
			String keyName = (String)listFragment.getArguments().get("keyName");
			// Player controls show only for a tab with a non-empty keyName other than "Top"; with
			// no fragment or arguments, they stay hidden.
			if (keyName != null && !keyName.equals("")) {
				Log.e("[lingoapp]", keyName);
				showPlayerControlView = !keyName.equals("Top");
			}
		}
		
		((ViewGroup)findViewById(R.id.playerControlView)).setVisibility(showPlayerControlView ? View.VISIBLE : View.GONE);
		((ViewGroup)findViewById(R.id.nextButtonBackgroundView)).setAlpha(0.3f);
		((ViewGroup)findViewById(R.id.previousButtonBackgroundView)).setAlpha(0.3f);
	}

	@Override
	public void selectDefaultPage() {
	}

	@Override
	public String getAboutProductDescKey() {
		BaseListFragment f = getCurrentListFragment();
		return f != null ? f.getCategoryName() : null;
	}

	@Override
	public FragmentListViewShowcasePreDrawListener createPreDrawListener(BaseListFragment fragment) {
		return null;
	}

	@Override
	public void showProductDetailFragment(int messageKey, String aid) {
		super.showProductDetailFragment(messageKey, aid);
		
		BaseListFragment fragment = getCurrentListFragment();
		
		// Marks the fragment before the type check, so non-word fragments are flagged too but no
		// key is recorded for them.
		fragment.productDetailFragmentWasShown = true;
		
		if (shownProductDetailKeys == null) {
			shownProductDetailKeys = new ArrayList<String>();
		}
		
		if (!(fragment instanceof WordListFragment)) {
			return;
		}
		WordListFragment wordListFragment = (WordListFragment)fragment;
		
		// Each key is added only once.
		if (!shownProductDetailKeys.contains(wordListFragment.keyName)) {
			shownProductDetailKeys.add(wordListFragment.keyName);
		}
	}

	@Override
	public void fetchPagerCells(OnCompletionListenerWithObject completion) {
		tileCells = new ArrayList<>();
		List<WordListCellObject> cells = new ArrayList<>();
		
		// The Top tab has no tile, so index i in tileCells matches tab i + 1.
		cells.add(new WordListCellObject("Top", "TOP"));
		
		// My単語帳（調べた単語） の追加
		TileCellObject searchedCell = new WordTileCellObject("My単語帳\n(調べた単語)", "https://cache.lingoapp.example/images/vocabulary/vocabulary_category_search.jpg", "searched", false, this);
		// hidden is true, so the tile adapter shows the full picture image.
		searchedCell.hidden = true;
		tileCells.add(searchedCell);
		cells.add(new WordListCellObject("searched", "調べた単語"));
		
		// ブックマークした単語の追加
		TileCellObject cell = new WordTileCellObject("ブックマークした単語", "https://cache.lingoapp.example/images/vocabulary/vocabulary_category_bookmarked.png", "bookmarked", false, this);
		// Not hidden, so the adapter draws the image over this color resource instead.
		cell.order = R.color.home_enable_color;
		tileCells.add(cell);
		cells.add(new WordListCellObject("bookmarked", "ブックマーク"));
		
		
		List<String> availableWordLists = TorberiaUtils.getAvailableWordLists(this);
		List<ParseObject> wordListObjects = TorberiaUtils.getWordListParseObjects(this);
		HashMap<String, ParseObject> tileMap = new HashMap<>();
		
		for (ParseObject object : wordListObjects) {
			// Indexed by name; if two objects share a name, the later one wins.
			tileMap.put(object.getString("name"), object);
		}
		
		// Tabs follow the order of the available lists, and names without a matching object are
		// skipped. For example, available [A, B] with an object only for B gives Top, searched,
		// bookmarked, B.
		for (String key : availableWordLists) {
			ParseObject object = tileMap.get(key);
			if (object == null) {
				continue;
			}
			WordTileCellObject tileCell = new WordTileCellObject(object.getString("displayName"), object.getString("imageUrl"), key, false, this);
			// A missing isPremium field counts as not premium.
			if (object.containsKey("isPremium")) {
				tileCell.isPremium = object.getBoolean("isPremium");
			} else {
				tileCell.isPremium = false;
			}
			tileCell.hidden = true;
			tileCells.add(tileCell);
			
			cells.add(new WordListCellObject(key, object.getString("shortDisplayName")));
		}
		
		// The completion runs synchronously, with the tab list built above.
		completion.onComplete(cells);
	}

	@Override
	public void onBackPressed() {
		// Back acts like the home button instead of finishing right away.
		clickHomeButton(null);
	}

	@Override
	public JSONObject getCustomProductItem(String aid) {
		return null;
	}
	
	@Override
	public void onTabSelected(int position) {
		super.onTabSelected(position);
		
		// The offscreen limit is raised from 0 to 1 only the first time, once a tab has been
		// selected.
		if (viewPager != null && viewPager.getOffscreenPageLimit() == 0) {
			viewPager.setOffscreenPageLimit(1);
		}
	}
}
