/*
 * Shows a grid of event categories fetched from a Parse cloud function and works in one of two
 * modes chosen by an intent extra. In template mode, tapping a cell returns its name to the caller
 * as the result and closes the screen. Otherwise cells toggle on and off, and leaving through back
 * compares the selected names with the lessonCategories list in the current user's
 * additionalTeacherProfile, saving the user in the background when they differ. onCreate reads the
 * extras, sets up the grid click handler and calls the cloud function, whose callback builds
 * categoryCells and sets the adapters. categoryCells is shared by the click handler, the back
 * handler and the adapters, and it stays null until a fetch succeeds, so back before then just
 * closes the screen.
 */
package net.torberia.event;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.felipecsl.asymmetricgridview.library.widget.AsymmetricGridView;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.common.BaseActivity;
import net.torberia.common.TorberiaApplication;
import net.torberia.common.TorberiaUtils;
import net.torberia.common.UserObject;
import net.torberia.handshake.HandShakeUserCellObject;

import org.apache.commons.collections4.ListUtils;

public class SelectEventCategoryListActivity extends BaseActivity {

    /**
     * Read from the keyForLoadTemplate extra. When true, the screen uses the dialog theme, allows
     * a single choice returned as the result, hides the back button and ignores the device back
     * key.
     */
    public boolean templateMode = false;
    public boolean showCancelButton = false;
    /**
     * When true, a "none" cell is added after the fetched categories, even if the fetch returned
     * nothing.
     */
    public boolean showNonTemplateCategory = false;
    /**
     * When false, tapping the "placeholder" cell shows an alert and changes nothing.
     */
    public boolean showPlaceHolderTemplateCategory = false;
    public AsymmetricGridView gridView;
    /**
     * Built in the cloud callback in display order: the optional placeholder, then the fetched
     * categories, then the optional "none" cell. Grid positions index this list directly.
     */
    public List<SelectEventCategoryCellObject> categoryCells;
    /**
     * Read from the otherOwnerUser extra. When present, the fetch targets this user's name, level
     * and extras instead of the signed-in user.
     */
    public HandShakeUserCellObject otherOwnerUser; // nullableで使う

    /**
     * 戻るボタンクリックした時の処理
     *
     * @param v Backボタンのview
     *          テンプレート選択モードでない場合、カテゴリが変更されていたら保存する
     */
    @Override
    public void clickBackButton(View v) {
        // Saving also waits for the list to have loaded; with categoryCells still null, back only
        // closes.
        if (!templateMode && categoryCells != null) {
            // カテゴリ情報保存
            ArrayList<String> newCategories = new ArrayList<String>();
            // Both lists are filled in grid order from the selected cells. Only the names are
            // compared and saved; the codes come from shortTitle and go to the application only
            // after a successful save.
            ArrayList<String> newLanguageCodes = new ArrayList<String>();
            for (SelectEventCategoryCellObject category : categoryCells) {
                if (category.isSelected()) {
                    newCategories.add(category.categoryName);
                    newLanguageCodes.add(category.categoryCode);
                }
            }

            ParseUser currentUser = TorberiaUtils.getUserObject(this).getUser();
            Map<String, Object> params;
            // A user without a profile gets a new map, which the put below turns into the profile.
            // An existing profile map is edited in place.
            if (currentUser.get("additionalTeacherProfile") == null) {
                params = new HashMap<String, Object>();
            } else {
                params = (Map<String, Object>) currentUser.get("additionalTeacherProfile");
            }

            List<String> originalCategories;
            // A profile without lessonCategories counts as an empty selection, so selecting
            // anything counts as a change.
            if (params != null && params.containsKey("lessonCategories")) {
                originalCategories = (List<String>) params.get("lessonCategories");
            } else {
                originalCategories = new ArrayList<String>();
            }

            // isEqualList compares element by element in order, so the same names in a different
            // order also count as a change, e.g. saved [a, b] against selected [b, a].
            if (!ListUtils.isEqualList(newCategories, originalCategories)) {
                // 変更ありのケース
                final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
                progressBar.setVisibility(View.VISIBLE);
                // The map is updated before the save starts, so the local user object already
                // holds the new list while the save runs.
                params.put("lessonCategories", newCategories);
                currentUser.put("additionalTeacherProfile", params);

                // The callback runs whether or not e is set. It rebuilds the cached user object
                // from the current ParseUser and keeps the old preference. The screen closes once
                // the save succeeds; on failure it stays with the selection, and the old list goes
                // back into the profile, so that back saves the change again.
                currentUser.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        TorberiaUtils.setCurrentUserObject(new UserObject(ParseUser.getCurrentUser(),
                                TorberiaUtils.getUserObject(SelectEventCategoryListActivity.this).getPreference()));
                        progressBar.setVisibility(View.GONE);
                        if (e == null) {
                            ((TorberiaApplication) getApplication()).languageCodes = newLanguageCodes;
                            finish();
                        } else {
                            params.put("lessonCategories", originalCategories);
                            Toast.makeText(SelectEventCategoryListActivity.this, "保存に失敗しました。時間をおいて、再度試してください。", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } else {
                // Nothing changed, so the screen closes without a network call.
                this.finish();
            }
        } else {
            // ダイアログモードの時は保存せずに閉じる
            this.finish();
        }
    }

    /**
     * キャンセル押下時の処理
     *
     * @param view キャンセルのview
     */
    public void clickCancelButton(View view) {
        this.finish();
    }

    /**
     * 端末の戻るボタンが押された時のイベント処理
     */
    @Override
    public void onBackPressed() {
        // テンプレート選択モードでは戻るボタンイベント無効
        if (!templateMode) {
            // Passing null is fine because clickBackButton never reads its view argument.
            clickBackButton(null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate and setContentView build the window, so the
        // mode is read first.
        templateMode = getIntent().getBooleanExtra("keyForLoadTemplate", false);
        if (templateMode) {
            setTheme(R.style.PLDialogTheme);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_event_category_list);

        showCancelButton = getIntent().getBooleanExtra("keyShowCancelButton", false);
        showNonTemplateCategory = getIntent().getBooleanExtra("keyShowNonTemplateCategory", false);
        showPlaceHolderTemplateCategory = getIntent().getBooleanExtra("keyShowPlaceHolderTemplateCategory", false);
        this.otherOwnerUser = (HandShakeUserCellObject) getIntent().getSerializableExtra("otherOwnerUser");

        // Set up grid view.
        gridView = (AsymmetricGridView) this.findViewById(R.id.listGridView);
        // Tablets get three columns and other devices two, with 3dp between columns.
        gridView.setRequestedColumnCount(TorberiaUtils.isTablet(this) ? 3 : 2);
        gridView.setRequestedHorizontalSpacing(TorberiaUtils.dpToPx(this, 3));

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ListView listview = (ListView) parent;
                // The position indexes categoryCells directly, which holds because both adapters
                // are built over this same list.
                final SelectEventCategoryCellObject categoryCell = categoryCells.get(position);

                // The placeholder cell exists only in template mode. Unless the caller allows it,
                // tapping it shows this alert and stops before any selection changes.
                if (categoryCell.categoryName.equals("placeholder") && !showPlaceHolderTemplateCategory) {
                    // 時間枠のプレースホルダのケース
                    new AlertDialog.Builder(SelectEventCategoryListActivity.this)
                            .setTitle("")
                            .setMessage("個別レッスンとして公開中のため、時間枠のテンプレートは適用できません。適用するには、ドラフトに戻してください。")
                            .setPositiveButton("OK", null)
                            .show();
                    return;
                }

                // Single choice: every other cell is cleared, the tapped name goes into the
                // result, and clickBackButton then only finishes, because template mode never
                // saves.
                if (templateMode) {
                    for (SelectEventCategoryCellObject item : categoryCells) {
                        item.setSelected(false);
                    }

                    categoryCell.setSelected(true);
                    Intent intent = new Intent();
                    intent.putExtra("keySelectedCategoryName", categoryCell.categoryName);

                    setResult(RESULT_OK, intent);
                    clickBackButton(null);
                } else {
                    // 複数選択モードの場合
                    categoryCell.setSelected(!categoryCell.isSelected());
                }

                // Redraws the grid so the highlight and check icon follow the new selection.
                if (gridView != null && gridView.getAdapter() != null) {
                    SelectEventCategoryListGridViewAdapter adapter = (SelectEventCategoryListGridViewAdapter) gridView.getAdapter();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        TextView headerTitleTextView = ((TextView) this.findViewById(R.id.headerTitleTextView));
        headerTitleTextView.setText(templateMode ? "テンプレート選択" : "カテゴリ選択");
        Button cancelButton = ((Button) this.findViewById(R.id.cancelButton));
        cancelButton.setVisibility(showCancelButton ? View.VISIBLE : View.GONE);
        ImageButton backButton = ((ImageButton) this.findViewById(R.id.backButton));
        backButton.setVisibility(!templateMode ? View.VISIBLE : View.GONE);

        final ProgressBar progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // 対象ユーザーのテンプレート取得条件
        String targetUserName;
        int targetAppType;
        Map<String, Object> targetAdditionalTeacherProfile = new HashMap<>();

        // 他人用 HS用
        if (otherOwnerUser != null) {
            targetUserName = otherOwnerUser.userName;
            targetAppType = otherOwnerUser.level;
            targetAdditionalTeacherProfile = otherOwnerUser.extras;
            if (targetAdditionalTeacherProfile == null) {
                targetAdditionalTeacherProfile = new HashMap<>();
            }

        } else {
            // 自分用
            ParseUser preloadCurrentUser = TorberiaUtils.getUserObject(this).getUser();
            Map<String, Object> addtionalTeacherProfile;
            if (preloadCurrentUser.get("additionalTeacherProfile") != null) {
                addtionalTeacherProfile = (Map<String, Object>) preloadCurrentUser.get("additionalTeacherProfile");
            } else {
                addtionalTeacherProfile = new HashMap<>();
            }
            targetUserName = preloadCurrentUser.getUsername();
            // The signed-in user is always sent as app type 1, with the profile map taken from the
            // cached user object.
            targetAppType = 1;
            targetAdditionalTeacherProfile = addtionalTeacherProfile;
        }

        // useTeacherProfile carries templateMode, and appType is always 1 for this screen.
        Map<String, Object> initParams = new HashMap<String, Object>();
        initParams.put("version", TorberiaUtils.getVersionName(this));
        initParams.put("osType", "android");
        initParams.put("appType", 1);
        initParams.put("useTeacherProfile", templateMode);
        initParams.put("targetUserName", targetUserName);
        initParams.put("targetUserAppType", targetAppType);
        initParams.put("targetAdditionalTeacherProfile", targetAdditionalTeacherProfile);

        ParseCloud.callFunctionInBackground("getSelectEventCategoryList", initParams, new FunctionCallback<List<Map<String, Object>>>() {
            @Override
            public void done(List<Map<String, Object>> results, ParseException e) {
                // On an error, categoryCells and the grid keep whatever they had, which is null
                // and empty on the first load; only the progress bar is hidden.
                if (e == null) {
                    categoryCells = new ArrayList<>();

                    // The placeholder is added first, and only when the server returned at least
                    // one category.
                    if (templateMode && results.size() > 0) {
                        // 時間枠のプレースホルダ
                        SelectEventCategoryCellObject categoryCellObject = new SelectEventCategoryCellObject(getBaseContext());
                        categoryCellObject.setId("placeholder");
                        categoryCellObject.categoryName = "placeholder";
                        categoryCellObject.imageUrl = "https://cache.lessons.example/others/event_placeholder.png";
                        categoryCellObject.setTitle("[時間枠公開]");
                        categoryCells.add(categoryCellObject);
                    }

                    if (results.size() > 0) {
                        for (Map<String, Object> result : results) {
                            SelectEventCategoryCellObject categoryCellObject = new SelectEventCategoryCellObject(getBaseContext());
                            // Server keys go into cell fields under other names, such as
                            // shortTitle into categoryCode, levels into tagIds and acceptCoupon
                            // into isFeatured. Keys checked with containsKey fall back to "" or
                            // false when absent.
                            categoryCellObject.setId((String) result.get("name"));
                            categoryCellObject.categoryName = (String) result.get("name");
                            categoryCellObject.imageUrl = (String) result.get("imageUrl");
                            categoryCellObject.setTitle((String) result.get("title"));
                            categoryCellObject.categoryCode = result.containsKey("shortTitle") ? (String) result.get("shortTitle") : "";
                            categoryCellObject.eventDate = (Date) result.get("createdAt");
                            categoryCellObject.tagIds = (List<Integer>) result.get("levels");
                            categoryCellObject.isFeatured = (Boolean) result.get("acceptCoupon");
                            categoryCellObject.isOnline = (Boolean) result.get("isOnline");
                            categoryCellObject.isPinned = result.containsKey("iconTextCell") ? (Boolean) result.get("iconTextCell") : false;
                            categoryCellObject.description = result.containsKey("backgroundColor") ? (String) result.get("backgroundColor") : "";
                            categoryCellObject.startTime = result.containsKey("nextViewId") ? (String) result.get("nextViewId") : "";
                            categoryCells.add(categoryCellObject);
                        }
                        // Cells whose name is in the saved lessonCategories start out selected, so
                        // the comparison in clickBackButton starts from the saved state. For
                        // example, saved [x] with fetched x and y preselects only x.
                        if (!templateMode) {
                            Map<String, Object> paras;
                            ParseUser currentUser = TorberiaUtils.getUserObject(getBaseContext()).getUser();
                            if (currentUser.get("additionalTeacherProfile") == null) {
                                paras = new HashMap<String, Object>();
                            } else {
                                paras = (Map<String, Object>) currentUser.get("additionalTeacherProfile");
                            }

                            List<String> preLoadCategories = new ArrayList<>();
                            if (paras != null && paras.containsKey("lessonCategories")) {
                                preLoadCategories = (List<String>) paras.get("lessonCategories");
                            }
                            for (SelectEventCategoryCellObject category : categoryCells) {
                                if (preLoadCategories.contains(category.categoryName)) {
                                    category.setSelected(true);
                                }
                            }
                        }
                    }

                    // The "none" cell is appended last, after the placeholder and the fetched
                    // categories.
                    if (showNonTemplateCategory) {
                        // テンプレートを使わない選択肢を追加
                        SelectEventCategoryCellObject categoryCellObject = new SelectEventCategoryCellObject(getBaseContext());
                        categoryCellObject.setId("none");
                        categoryCellObject.categoryName = "none";
                        categoryCellObject.imageUrl = "";
                        categoryCellObject.setTitle("テンプレート利用せずに個別公開");
                        categoryCells.add(categoryCellObject);
                    }

                    // The array adapter draws each cell over categoryCells, and the grid adapter
                    // wraps it for the asymmetric grid.
                    SelectEventCategoryListArrayAdapter arrayAdapter =
                            new SelectEventCategoryListArrayAdapter(SelectEventCategoryListActivity.this, 0, categoryCells);
                    SelectEventCategoryListGridViewAdapter adapter = new SelectEventCategoryListGridViewAdapter(SelectEventCategoryListActivity.this, gridView, arrayAdapter);
                    gridView.setAdapter(adapter);
                }
                // Runs after both success and failure, so the spinner never stays up.
                progressBar.setVisibility(View.GONE);
            }
        });
    }
}
