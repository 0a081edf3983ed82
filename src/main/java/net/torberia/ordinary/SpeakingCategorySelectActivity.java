/*
 * Lets the user pick and reorder speaking categories and writes the result to the user's
 * preference. onCreate sets up a sortable list, builds three fixed categories and hands them, with
 * the preference, to LogDetailLoadCallback through TorberiaUtils.fetchSpeakingCategories. The
 * categories field is created empty there, and it is the list that row taps toggle and drags
 * reorder. Leaving through onClick or the back button compares the selected ids, in list order,
 * with the stored subscriptionOrdinaryCategories. It saves and returns RESULT_OK only when they
 * differ.
 */
package net.torberia.ordinary;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import net.torberia.log.LogDetailLoadCallback;

import org.apache.commons.collections4.CollectionUtils;

public class SpeakingCategorySelectActivity extends BaseListActivity
        implements View.OnClickListener, SortableListView.DragListener {
    public final static int INITIAL_SECTION = 0;

    /**
     * Assigned in onCreate before the user checks, so onClick can show it even when onCreate
     * returned early and categories stayed null.
     */
    public ProgressBar progressBar4;

    /**
     * Null until onCreate passes both user checks, and onClick treats null as nothing to save. Its
     * order is the order that gets saved as the subscription list.
     */
    public List<SpeakingCategoryCellObject> categories;

    @Override
    public void clickBackButton(View view) {
        onClick(view);
    }

    @Override
    public void onClick(View view) {
        progressBar4.setVisibility(View.VISIBLE);
            if (categories == null) {
                finish();
                return;
            }

            // 選択されたカテゴリをリストする
            List<String> selectedCategories = new ArrayList<>();
            // Ids are collected in the current list order, so a drag alone can change what is
            // saved.
            for (SpeakingCategoryCellObject c : categories) {
                if (c.isSelected()) {
                    selectedCategories.add(c.getId());
                }
            }

            // カテゴリの情報をUserPreferenceに保存する
            ParseObject userPreference = TorberiaUtils.getUserPreferences(this);
            if (userPreference == null) {
                finish();
                return;
            }

            List<String> subscriptionOrdinaryCategories = userPreference.getList("subscriptionOrdinaryCategories");
            if (subscriptionOrdinaryCategories == null) {
                subscriptionOrdinaryCategories = new ArrayList<>();
            }

            // isEqualCollection ignores order but needs the same elements with the same counts, so
            // both lists are the same size and the index loop cannot run past selectedCategories.
            // Example: stored [a, b] and selected [b, a] pass here, then index 0 compares a with b
            // and marks the lists as different.
            boolean isSame = CollectionUtils.isEqualCollection(subscriptionOrdinaryCategories, selectedCategories);

            if (isSame) {
                for (int i = 0; i < subscriptionOrdinaryCategories.size(); i++) {
                    String curKey = subscriptionOrdinaryCategories.get(i);
                    String newKey = selectedCategories.get(i);
                    if (!curKey.equals(newKey)) {
                        isSame = false;
                        break;
                    }
                }
            }

            // The preference is written and saved only when the selection or its order changed,
            // and RESULT_OK tells the caller so. The cached user object is then updated so later
            // reads see the new list.
            if (!isSame) {
                userPreference.put("subscriptionOrdinaryCategories", selectedCategories);
                userPreference.saveInBackground();
                setResult(RESULT_OK);

                UserObject userObject = TorberiaUtils.getUserObject(this);
                // Without a cached user object, the preference is already saved and RESULT_OK
                // already set. Only the cache update is skipped.
                if (userObject == null) {
                    finish();
                    return;
                }
                userObject.preference = userPreference;
                TorberiaUtils.setCurrentUserObject(userObject);
            }

            finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaking_category_select);

        TextView headerTitleTextView = (TextView)this.findViewById(R.id.headerTitleTextView);
        headerTitleTextView.setText("表示カテゴリ変更");

        // Drag events go to this activity's onStartDrag, onDuringDrag and onStopDrag.
        SortableListView sortableListView = (SortableListView) this.getListView();
        sortableListView.setSortable(true);
        sortableListView.setDragListener(this);

        final Map<String, String> categoryTitles = new HashMap<>();

        final List<SpeakingCategoryCellObject> customCategories = new ArrayList<>();

        customCategories.add(new SpeakingCategoryCellObject("学習したユニット","other#history"));
        customCategories.add(new SpeakingCategoryCellObject("ブックマークしたユニット","other#bookmarked"));
        customCategories.add(new SpeakingCategoryCellObject("Ordinary Day 文法基礎編", "basic"));

        progressBar4 = (ProgressBar)findViewById(R.id.progressBar);

        // Without a user object or a preference, onCreate stops before categories is created or
        // any load starts, so onClick just finishes.
        final UserObject curUserObject = TorberiaUtils.getUserObject(this);
        if (curUserObject== null) {
            return;
        }

        ParseObject userPreference = curUserObject.getPreference();
        if (userPreference == null) {
            return;
        }

        categories = new ArrayList<>();

        // The load callback gets this activity, the three fixed categories, the still empty title
        // map and the preference.
        TorberiaUtils.fetchSpeakingCategories(new LogDetailLoadCallback(this, customCategories, categoryTitles, userPreference), this);
    }

    /*
     * カテゴリ選択時の処理をおこなう
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Toggles the model and repaints only the tapped row, using the same colour and check icon
        // rules as SpeakingCategorySelectArrayAdapter.getView, without rebuilding the adapter.
        SpeakingCategoryCellObject itemAtPosition = categories.get(position);

        itemAtPosition.setSelected(!itemAtPosition.isSelected());

        // カテゴリ選択処理
        ViewGroup backgroundView = v.findViewById(R.id.backgroundView);
        int bgColorId = itemAtPosition.isSelected() ?
                R.color.selection_color_green : android.R.color.transparent;
        ColorDrawable backgroundDrawable = new ColorDrawable(ContextCompat.getColor(this, bgColorId));
        backgroundView.setBackground(backgroundDrawable);

        ImageButton checkButton = v.findViewById(R.id.checkButton);
        int imageId = itemAtPosition.isSelected() ?
                R.drawable.check_on : R.drawable.check_off;
        checkButton.setImageResource(imageId);
    }

    @Override
    public int onStartDrag(int position) {
        return position;
    }

    @Override
    public int onDuringDrag(int positionFrom, int positionTo) {
        return positionFrom;
    }

    @Override
    public boolean onStopDrag(int positionFrom, int positionTo) {
        // A negative drop position is clamped to the top. The cell moves inside categories itself,
        // so moving index 3 to 0 turns [a, b, c, d] into [d, a, b, c]. A new adapter over the same
        // list redraws the rows in that order, and onClick later saves it.
        if (positionTo < 0) {
            positionTo = 0;
        }

        SpeakingCategoryCellObject cell = categories.remove(positionFrom);
        categories.add(positionTo, cell);

        ArrayAdapter<SpeakingCategoryCellObject> adapter =
                new SpeakingCategorySelectArrayAdapter(this, 0, categories);
        this.setListAdapter(adapter);

        return true;
    }
}
