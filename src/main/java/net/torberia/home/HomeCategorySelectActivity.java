/*
 * Lets the user choose and reorder the home categories. onCreate builds one row per entry of a
 * fixed definition list, puts the saved selection first in its saved order and marks those rows
 * selected. Taps toggle a row, and drags move it within categoryItems. Leaving through the back
 * button or onClick collects the selected keys in on-screen order and writes them to the user's
 * preference only when the keys or their order differ. It then updates the cached user object and
 * finishes.
 */
package net.torberia.home;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.common.BaseListActivity;
import net.torberia.common.TorberiaUtils;
import net.torberia.common.SortableListView;
import net.torberia.common.UserObject;

public class HomeCategorySelectActivity extends BaseListActivity implements View.OnClickListener, SortableListView.DragListener {

    /**
     * Static registry of every category, each a map with "title", "key" and a drawable "resId".
     * The key is what gets stored in the preference, and list order is the order in which
     * unselected rows appear.
     */
    public static final List<Map<String, Object>> CATEGORY_DEFINITIONS = new ArrayList<>();

    static {
        Map<String, Object> home_article = new HashMap<String, Object>();
        home_article.put("title", "海外ニュースでリスニング・リーディング学習");
        home_article.put("key", "article");
        home_article.put("resId", R.drawable.home_popular_article);
        CATEGORY_DEFINITIONS.add(home_article);

        Map<String, Object> home_speaking = new HashMap<String, Object>();
        home_speaking.put("title", "日常会話でスピーキング学習");
        home_speaking.put("key", "ordinary");
        home_speaking.put("resId", R.drawable.home_popular_speaking);
        CATEGORY_DEFINITIONS.add(home_speaking);

        Map<String, Object> home_myrecipe = new HashMap<String,Object>();
        home_myrecipe.put("title", "MyRecipe(マイレシピ)");
        home_myrecipe.put("key", "myrecipe");
        home_myrecipe.put("resId", R.drawable.home_myrecipe_black);
        CATEGORY_DEFINITIONS.add(home_myrecipe);

        Map<String,Object> lessonFeature = new HashMap<>();
        lessonFeature.put("title", "オンラインレッスン");
        lessonFeature.put("key", "lesson");
        lessonFeature.put("resId", R.drawable.home_lesson_black);
        CATEGORY_DEFINITIONS.add(lessonFeature);

        Map<String,Object> planFeature = new HashMap<>();
        planFeature.put("title", "自習メニュー");
        planFeature.put("key", "planfeature");
        planFeature.put("resId", R.drawable.home_self_learning);
        CATEGORY_DEFINITIONS.add(planFeature);

        Map<String,Object> popularLesson = new HashMap<>();
        popularLesson.put("title", "人気のオンラインレッスン");
        popularLesson.put("key", "popularLesson");
        popularLesson.put("resId", R.drawable.home_lesson_black);
        CATEGORY_DEFINITIONS.add(popularLesson);
    }

    public List<HomeCategoryCellObject> categoryItems;
    public ProgressBar progressBar3;

    @Override
    public void clickBackButton(View view) {
        // Back goes through the same save path, so leaving this way also persists changes.
        this.onClick(view);
    }

    @Override
    public void onClick(View view) {
        this.progressBar3.setVisibility(View.VISIBLE);

        ArrayList<String> selectedKeys = new ArrayList<String>();
        // Order follows categoryItems, which reflects drags, so the saved list keeps the on-screen
        // order.
        for (HomeCategoryCellObject item : this.categoryItems) {
            if (item.isSelected()) {
                selectedKeys.add(item.getId());
            }
        }

        ParseObject user = TorberiaUtils.getUserPreferences(this);
        if (user == null) {
            this.finish();
            return;
        }

        List<String> originalSelectedKeys = user.getList("subscriptionHomeCategories");
        // A missing saved list counts as empty, so any non-empty selection is treated as a change.
        if (originalSelectedKeys == null) {
            originalSelectedKeys = new ArrayList<String>();
        }

        // Same elements but in a different order also counts as a change
        boolean sameCategory = org.apache.commons.collections4.CollectionUtils.isEqualCollection(originalSelectedKeys, selectedKeys);
        if (sameCategory) {
            // isEqualCollection already required equal sizes, so index i is valid in both lists.
            // Example: a saved list of article and lesson and a new list of lesson and article
            // pass the first check but differ at index 0.
            for (int i = 0; i < originalSelectedKeys.size(); i++) {
                if (!originalSelectedKeys.get(i).equals(selectedKeys.get(i))) {
                    sameCategory = false;
                    break;
                }
            }
        }
        if (!sameCategory) {
            // Saved in the background without waiting, and the cached UserObject is pointed at
            // this same updated preference object right away.
            user.put("subscriptionHomeCategories", selectedKeys);
            user.saveInBackground();
            UserObject userObject = TorberiaUtils.getUserObject(this);
            if (userObject == null)  {
                this.finish();
                return;
            }
            userObject.preference = user;
            TorberiaUtils.setCurrentUserObject(userObject);
        }
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_category_select);

        TextView headerTitleTextView = findViewById(R.id.headerTitleTextView);
        headerTitleTextView.setText("ホーム画面カスタマイズ");

        SortableListView sortableListView = (SortableListView)this.getListView();
        sortableListView.setSortable(true);
        sortableListView.setDragListener(this);

        Map<String, HomeCategoryCellObject> categoryItemsMap = new HashMap<String, HomeCategoryCellObject>();
        List<HomeCategoryCellObject> categoryItemsList = new ArrayList<>();

        // The map gives lookup by key for the saved list, and the parallel list keeps definition
        // order for the remaining rows.
        for(Map<String, Object> map: CATEGORY_DEFINITIONS) {
            HomeCategoryCellObject obj = new HomeCategoryCellObject((String)map.get("title"), (String)map.get("key"), false);
            Integer resId = (Integer)map.get("resId");
            // An entry without a resId keeps the field's default of 0.
            if (resId != null) {
                obj.resId = (int)resId;
            }
            categoryItemsMap.put((String)map.get("key"), obj);
            categoryItemsList.add(obj);
        }

        this.categoryItems = new ArrayList<HomeCategoryCellObject>();
        this.progressBar3 = findViewById(R.id.progressBar);

        UserObject user = TorberiaUtils.getUserObject(this);
        // A missing user or preference returns before any adapter is set, so the list shows
        // nothing.
        if (user == null) {
            return;
        }
        ParseObject preference = user.getPreference();
        if (preference == null) {
            return;
        }
        List<String> list = preference.getList("subscriptionHomeCategories");
        if (list == null) {
            list = new ArrayList<String>();
        }

        // Selected categories first, in the user's saved order
        for (String key : list) {
            // Saved keys with no matching definition are skipped. Example: a saved list of lesson
            // and article gives rows lesson and article selected, then ordinary, myrecipe,
            // planfeature and popularLesson unselected.
            HomeCategoryCellObject item = categoryItemsMap.get(key);
            if (item != null) {
                item.setSelected(true);
                this.categoryItems.add(item);
                categoryItemsList.remove(item);
            }

        }
        this.categoryItems.addAll(categoryItemsList);
        // The adapter is built on categoryItems, so toggles and drags on those objects are what
        // getView renders.
        setListAdapter(new HomeCategorySelectArrayAdapter(this,0, categoryItems));

        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        this.progressBar3 = findViewById(R.id.progressBar);

        ViewGroup bottomContainerView = findViewById(R.id.bottomContainerView);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Updates the model, then restyles the tapped row directly with the same colors and icons
        // that the adapter's getView uses, instead of refreshing the whole list.
        HomeCategoryCellObject item = this.categoryItems.get(position);
        item.setSelected(!item.isSelected());

        ViewGroup backgroundView = v.findViewById(R.id.backgroundView);
        ColorDrawable drawable = new ColorDrawable(ContextCompat.getColor(HomeCategorySelectActivity.this, item.isSelected() ? R.color.selection_color_green : android.R.color.transparent));
        backgroundView.setBackground(drawable);

        ImageButton checkButton = v.findViewById(R.id.checkButton);
        checkButton.setImageResource(item.isSelected() ? R.drawable.check_on : R.drawable.check_off);
    }

    @Override
    public int onStartDrag(int index) {
        return index;
    }

    @Override
    public int onDuringDrag(int positionFrom, int positionTo) {
        return positionFrom;
    }

    @Override
    public boolean onStopDrag(int positionFrom, int positionTo) {
        // Removal comes before insertion, so positionTo indexes the shortened list. Example: A B C
        // D dragged from 0 to 2 becomes B C A D. A negative target goes to the top, and a fresh
        // adapter redraws the new order.
        HomeCategoryCellObject item = this.categoryItems.remove(positionFrom);
        this.categoryItems.add(positionTo < 0 ? 0 : positionTo, item);
        setListAdapter(new HomeCategorySelectArrayAdapter(this, 0, categoryItems));
        return true;
    }
}
