/*
 * Builds the settings menu as a list of icon rows whose contents depend on whether the user is in
 * a partner group, has an active group or has started a recipe, then routes each tap to a settings
 * screen, web page, store listing or support chat. onCreate fills cellObjects and hands that list
 * to the adapter. removeInquiryCell later edits the same list and tells the adapter to redraw, so
 * both must keep pointing at one shared list. onItemClick switches on each row's destination code
 * rather than its index, because the set of rows varies per user. Back presses and the home button
 * share one exit path that may reopen the home screen.
 */
package net.torberia.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.parse.ConfigCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.article.ReadingSettingActivity;
import net.torberia.common.BaseListActivity;
import net.torberia.common.GeneralWebViewActivity;
import net.torberia.common.TorberiaApplication;
import net.torberia.common.TorberiaUtils;
import net.torberia.common.UserObject;
import net.torberia.handshake.HandShakeMessageActivity;
import net.torberia.home.HomeActivity;
import net.torberia.home.HowToUseTopActivity;
import net.torberia.ordinary.SpeakingSettingActivity;
import net.torberia.recipe.RecipeSettingActivity;
import net.torberia.word.WordBookSettingActivity;

/**
 * Serves as its own row click listener, registered on the list view in onCreate.
 */
public class SettingTopActivity extends BaseListActivity implements AdapterView.OnItemClickListener {

    /**
     * Rows in display order; the adapter wraps this list, so the position passed to onItemClick
     * indexes straight into it.
     */
    public List<IconCellObject> cellObjects;
    public GeneralWithIconArrayAdapter adapter;
    public static final int DEFAULT_POSITION = 0;


    /**
     * Closes this screen. When the application tracks no current activity and launchHandled is
     * set, it clears that flag and starts HomeActivity in place of this one; otherwise it only
     * finishes. In every call it then resets the application's initialized flag.
     */
    public void clickHomeButton(View view) {
        TorberiaApplication application = (TorberiaApplication) getApplication();
        if (application.currentActivity == null && application.launchHandled) {
            application.launchHandled = false;
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            finish();
            startActivity(intent);
        } else {
            finish();
        }
        application.initialized = false;
    }

    /**
     * Deletes the first row whose destination code is 11, then refreshes the adapter. The break
     * right after removal keeps the shifted indices from being read. Null checks let it run before
     * the list or adapter exist, and if no row has code 11 the list stays unchanged.
     */
    public final void removeInquiryCell() {
        boolean isPartner = TorberiaUtils.isPartnerGroupMember(this);
        // partner members and group members who are not teachers get no inquiry entry
        if (isPartner || (TorberiaUtils.hasActiveGroup(this) && !TorberiaUtils.isTeacher(TorberiaUtils.getUserObject(this).getUser()))) {
            if (cellObjects != null) {
                for (int i = 0; i < cellObjects.size(); i++) {
                    if (cellObjects.get(i).getPosition() == 11) {
                        cellObjects.remove(i);
                        break;
                    }
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Handled like the home button, so back may open the home screen instead of simply
        // closing.
        clickHomeButton(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_top);

        // Refreshes the current user from the server. On success the cached UserObject is rebuilt
        // around the refreshed user while keeping its existing preference. Failures are ignored,
        // and the menu is built from local state without waiting for this call.
        ParseUser.getCurrentUser().fetchInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    TorberiaUtils.setCurrentUserObject(new UserObject(ParseUser.getCurrentUser(), TorberiaUtils.getUserObject(SettingTopActivity.this).getPreference()));
                }
            }
        });

        cellObjects = new ArrayList<>();
        boolean isPartner = TorberiaUtils.isPartnerGroupMember(this);
        boolean isGroupMember = TorberiaUtils.hasActiveGroup(this);
        // Usage guide rows appear only for users who are in neither a partner group nor an active
        // group.
        if (!(isPartner || isGroupMember)) {
            cellObjects.add(new IconCellObject("", "", false, 0, 0, true, 0));
            cellObjects.add(new IconCellObject("使い方（機能別）", String.valueOf(1), false, 0, 1, false, R.drawable.config_faq));
            cellObjects.add(new IconCellObject("使い方（学習目的別）", String.valueOf(2), false, 0, 2, false, R.drawable.config_faq));
        }

        // Account and notification rows are added for every user.
        cellObjects.add(new IconCellObject("", "", false, 1, 3, true, 0));
        cellObjects.add(new IconCellObject("アカウント設定", String.valueOf(4), false, 1, 4, false, R.drawable.config_account));
        cellObjects.add(new IconCellObject("通知設定", String.valueOf(5), false, 1, 5, false, R.drawable.config_alert));
        // Study setting rows use the same exclusion as the usage guides. For example, a user with
        // no group and no recipeStartAt gets codes 6, 7 and 8 but not 9.
        if (!TorberiaUtils.isPartnerGroupMember(this) && !TorberiaUtils.hasActiveGroup(this)) {
            cellObjects.add(new IconCellObject("リーディング・リスニング設定", String.valueOf(6), false, 1, 6, false, R.drawable.config_reading));
            cellObjects.add(new IconCellObject("スピーキング設定", String.valueOf(7), false, 1, 7, false, R.drawable.config_speaking));
            cellObjects.add(new IconCellObject("単語学習設定", String.valueOf(8), false, 1, 8, false, R.drawable.config_word));
            // The recipe row needs a non-null recipeStartAt on the current user; a null user
            // leaves flagRecipe false.
            ParseObject object = ParseUser.getCurrentUser();
            boolean flagRecipe = false;
            if (object != null) {
                if (object.get("recipeStartAt") != null) {
                    flagRecipe = true;
                }
            }
            if (flagRecipe) {
                cellObjects.add(new IconCellObject("MyRecipe設定", String.valueOf(9), false, 1, 9, false, R.drawable.config_recipe));
            }
        }

        // At this point the support section always holds the inquiry, terms, privacy and version
        // rows, though removeInquiryCell may drop the inquiry row afterwards.
        cellObjects.add(new IconCellObject("", "", false, 2, 8, true, 0));
        cellObjects.add(new IconCellObject("ご意見・お問い合わせ", String.valueOf(11), false, 2, 11, false, R.drawable.config_inquiry));
        if (!TorberiaUtils.isPartnerGroupMember(this) && !TorberiaUtils.hasActiveGroup(this)) {
            cellObjects.add(new IconCellObject("よくあるご質問", String.valueOf(12), false, 2, 12, false, R.drawable.config_faq));
            cellObjects.add(new IconCellObject("このアプリを評価", String.valueOf(13), false, 2, 13, false, R.drawable.config_evaluate));
        }
        // Partner members see a different title on the terms row, but its destination code stays
        // 15 either way.
        String termOfUseTitle = TorberiaUtils.isPartnerGroupMember(this) ? "ABC Online・CFK Online利用規約" : "利用規約";
        cellObjects.add(new IconCellObject(termOfUseTitle, String.valueOf(15), false, 2, 15, false, R.drawable.config_statute));
        cellObjects.add(new IconCellObject("プライバシーポリシー", String.valueOf(16), false, 2, 16, false, R.drawable.config_statute));
        cellObjects.add(new IconCellObject("バージョン情報", String.valueOf(17), false, 2, 17, false, R.drawable.config_version));

        adapter = new GeneralWithIconArrayAdapter(this, cellObjects);
        setListAdapter(adapter);

        TextView textView = (TextView) findViewById(R.id.headerTitleTextView);
        textView.setText("設定");

        ListView listView = getListView();
        listView.setOnItemClickListener(this);
        // Trimming runs at once when a config is already cached, and otherwise after a background
        // config fetch. The callback calls removeInquiryCell whether or not the fetch failed, so
        // the row is trimmed in both outcomes.
        if (ParseConfig.getCurrentConfig() != null) {
            removeInquiryCell();
        } else {
            ParseConfig.getInBackground(new ConfigCallback() {
                @Override
                public void done(ParseConfig config, ParseException e) {
                    if (e != null) {
                        ParseConfig.getCurrentConfig();
                    }
                    removeInquiryCell();
                }
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows differ per user, so the tapped index is mapped to the row's destination code. For a
        // non-teacher group member, the rows end up as header, account, notification, header,
        // terms, privacy, version, so index 1 yields code 4 and opens account settings.
        IconCellObject object = cellObjects.get(position);
        int destination = object.getPosition();

        if (object.isTypeSection()) {
            return;
        }

        switch (destination) {
            case 1: {
                // The shared web view receives its address and header title through the keyUrl and
                // keyTitle extras.
                Intent intent = new Intent(getApplicationContext(), GeneralWebViewActivity.class);
                intent.putExtra("keyUrl", "https://www.lingora.example/howToUse.html");
                intent.putExtra("keyTitle", "LINGORAの使い方");
                startActivity(intent);
                break;
            }

            case 2: {
                Intent intent = new Intent(getApplicationContext(), HowToUseTopActivity.class);
                startActivity(intent);
                break;
            }

            case 4: {
                Intent intent = new Intent(getApplicationContext(), AccountSettingActivity.class);
                startActivity(intent);
                break;
            }

            case 5: {
                Intent intent = new Intent(getApplicationContext(), PushSettingActivity.class);
                startActivity(intent);
                break;
            }

            case 6: {
                Intent intent = new Intent(getApplicationContext(), ReadingSettingActivity.class);
                startActivity(intent);
                break;
            }

            case 7: {
                Intent intent = new Intent(getApplicationContext(), SpeakingSettingActivity.class);
                startActivity(intent);
                break;
            }

            case 8: {
                Intent intent = new Intent(getApplicationContext(), WordBookSettingActivity.class);
                startActivity(intent);
                break;
            }

            case 9: {
                Intent intent = new Intent(getApplicationContext(), RecipeSettingActivity.class);
                startActivity(intent);
                break;
            }

            case 11: {
                // Partner members get a web contact form; everyone else is connected to a support
                // chat.
                if (TorberiaUtils.isPartnerGroupMember(this)) {
                    Intent intent = new Intent(getApplicationContext(), GeneralWebViewActivity.class);
                    intent.putExtra("keyUrl", "https://club.partner.example/member/contact/formGoGoLive");
                    intent.putExtra("keyTitle", "お問合せ");
                    startActivity(intent);
                } else {
                    // The progress bar stays visible during the cloud call and is hidden in the
                    // callback on both success and failure. On failure nothing else happens.
                    final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
                    progressBar.setVisibility(View.VISIBLE);
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("handShakeType", "support");
                    params.put("handShakerAppType", 1);
                    // The handShakeNow cloud function is asked for a support contact. Its result
                    // map becomes the chat target, and the user's username is passed as an
                    // additional message.
                    ParseCloud.callFunctionInBackground("handShakeNow", params, new FunctionCallback<Map<String, Object>>() {
                        @Override
                        public void done(Map<String, Object> object, ParseException e) {
                            if (e == null) {
                                Intent intent = new Intent(getApplicationContext(), HandShakeMessageActivity.class);
                                intent.putExtra("targetUser", (Serializable) TorberiaUtils.buildHandShakeUser(object, SettingTopActivity.this));
                                String messageText = "username:\n" + TorberiaUtils.getUserObject(SettingTopActivity.this).getUser().getUsername();
                                intent.putExtra("additionalMessage", messageText);
                                startActivity(intent);
                            }
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
                break;
            }

            case 12: {
                Intent intent = new Intent(getApplicationContext(), GeneralWebViewActivity.class);
                intent.putExtra("keyUrl", "https://www.lingora.example/faq/");
                intent.putExtra("keyTitle", "よくあるご質問");
                startActivity(intent);
                break;
            }

            case 13: {
                // Opens this app's store listing through the market URI scheme.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.torberia"));
                startActivity(intent);
                break;
            }

            case 15: {
                String url = "";
                if (TorberiaUtils.isPartnerGroupMember(this)) {
                    url = "https://club.partner.example/images/member/ticket/subscription/terms_of_service.pdf";
                } else {
                    url = "https://www.lingora.example/use_term/";
                }
                // Only the partner terms address ends in .pdf. It is URL-encoded and passed as a
                // query parameter to an online document viewer so the web view can show it. If
                // encoding throws, the raw PDF address is used unchanged.
                if (url.endsWith(".pdf")) {
                    try {
                        url = "https://docs.google.com/viewer?url=" + URLEncoder.encode(url, "UTF-8") + "&embedded=true";
                    } catch (Exception e) {
                    }
                }
                Intent intent = new Intent(getApplicationContext(), GeneralWebViewActivity.class);
                intent.putExtra("keyUrl", url);
                intent.putExtra("keyTitle", "利用規約");
                startActivity(intent);
                break;
            }

            case 16: {
                Intent intent = new Intent(getApplicationContext(), GeneralWebViewActivity.class);
                // The privacy address depends on partner membership, while the title stays the
                // same.
                if (TorberiaUtils.isPartnerGroupMember(this)) {
                    intent.putExtra("keyUrl", "https://partner.example/privacy/");
                } else {
                    intent.putExtra("keyUrl", "https://www.lingora.example/privacypolicy/");
                }
                intent.putExtra("keyTitle", "プライバシーポリシー");
                startActivity(intent);
                break;
            }

            case 17: {
                Intent intent = new Intent(getApplicationContext(), VersionInfoActivity.class);
                startActivity(intent);
                break;
            }

            // Codes with no case, such as 3, are ignored.
            default:
                break;
        }
    }
}
