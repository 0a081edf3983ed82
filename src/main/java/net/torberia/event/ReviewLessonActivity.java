/*
 * Lets the user score a lesson with one to five stars, tick review options and write a comment,
 * then sends them through the "reviewedEvent" cloud function. onCreate reads the event name from
 * the intent. When that name is set, "getHandShakeEvent" fills the header. In every case,
 * loadReviewOptions builds the option list from the Parse config and pre-fills any earlier review
 * from "getLessonSelfReview". Both loads report through the static firstLoadDone flag, so the
 * progress bar is hidden only when the second one completes. A successful save sets resultCode to
 * 2, which clickBackButton passes back to the caller.
 */
package net.torberia.event;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.parse.ConfigCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.article.ImageLoader;
import net.torberia.common.BaseActivity;
import net.torberia.common.CellObject;
import net.torberia.common.OnCompleteListener;
import net.torberia.common.TorberiaApplication;
import net.torberia.common.TorberiaUtils;
import net.torberia.home.HomeActivity;

/**
 * レッスン・レビュー画面のアクティビティです。
 */
public class ReviewLessonActivity extends BaseActivity {
    /**
     * Every instance shares this flag because it is static. It counts the two loads started in
     * onCreate: the first to finish only sets it to true, and the second hides the progress bar.
     * If one load never calls back, the bar stays visible.
     */
    public static boolean firstLoadDone = false;

    /**
     * Comes from the intent extra "eventName" and is null when that extra is absent. It keys the
     * self-review lookup. It is also the name sent on save until handShakeEvent has loaded.
     */
    public String eventName = "";
    /**
     * Set by the "getHandShakeEvent" callback and null until that call succeeds. Until then,
     * clickSaveButton sends eventName instead.
     */
    public HandShakeEventCellObject handShakeEvent;

    /**
     * Zero-based index of the chosen star, or -1 while none is chosen, which blocks saving. The
     * server receives it plus one: a button tagged 2 lights the first three stars and is sent as
     * reviewStar 3.
     */
    public int reviewStarIndex = -1;
    /**
     * The five star buttons in display order. Each button's tag must equal its position here. The
     * self-review callback picks a button by position, and clickReviewStarButton then reads the
     * index back from that button's tag.
     */
    public List<ImageButton> starButtons = null;
    /**
     * Rebuilt by loadReviewOptions from the config and null before it runs. The adapter, the row
     * click handler and clickSaveButton all read this same list.
     */
    public List<ReviewLessonOptionCellObject> reviewOptions = null;
    /**
     * The free-text box for the "others" option. onCreate hides it, and loadReviewOptions shows it
     * when the config holds options. The adapter enables it only while "others" is selected.
     */
    public EditText othersEditText;
    public ReviewOptionListArrayAdapter optionAdapter;

    /**
     * Set to 2 when the review call succeeds. clickBackButton passes it on with setResult so the
     * caller can tell a review was sent. onCreate resets it to 0.
     */
    public int resultCode;

    /**
     * 戻るボタン押下処理をオーバーライドします。
     */
    @Override
    public void clickBackButton(View view) {
        TorberiaApplication application = (TorberiaApplication)getApplication();
        // The home branch needs both conditions. launchHandled is cleared there, so this branch is
        // not taken again while the flag stays false. onCreate also calls this method with a null
        // view when no event name is set.
        if(application.currentActivity == null && application.launchHandled == true){
            //起点から呼ばれた場合
            application.launchHandled = false;
            //ホーム画面に遷移します
            Intent homeActivity = new Intent(getApplicationContext(), HomeActivity.class);
            finish();
            startActivity(homeActivity);
        }else{
            // Without a successful save no result is set, so the caller receives Android's default
            // RESULT_CANCELED.
            if(resultCode == 2){
                setResult(2);
            }
            finish();
        }
    }

    /**
     * ステップ１：レビューで使用する星ボタンを制御します。
     */
    public void clickReviewStarButton(View view){
        // The tag holds the star's zero-based index as a String. Every button up to and including
        // that index is switched on and the rest are switched off: tag 3 lights four stars and
        // leaves the fifth dark.
        this.reviewStarIndex = Integer.parseInt((String)view.getTag());
        for(int index = 0; index < starButtons.size(); index++){
            ImageButton starButton = starButtons.get(index);
            if(index <= this.reviewStarIndex){
                starButton.setImageResource(R.drawable.review_star_on);
            }else{
                starButton.setImageResource(R.drawable.review_star_off);
            }
        }
    }

    /**
     * 保存ボタン押下処理です。
     */
    public void clickSaveButton(View view){
        // 「1.満足度」が選択されていない場合はエラーメッセージ
        if(this.reviewStarIndex == -1){
            new AlertDialog.Builder(ReviewLessonActivity.this)
                    .setTitle("確認")
                    .setMessage("「" + "1.満足度" + "」を選択してください")
                    .setPositiveButton("OK", null)
                    .show();
            // Returning here leaves the save button enabled and sends nothing.
            return;
        }

        // 保存ボタン選択不可
        Button saveButton = (Button)findViewById(R.id.saveButton);
        // Disabled while the call is in flight so a second tap cannot send a duplicate. Only the
        // error path turns it back on.
        saveButton.setEnabled(false);

        // 進捗表示
        final ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // ステップ２：レビュー詳細テキストを取得します
        EditText reviewDescriptionEditText = (EditText)findViewById(R.id.reviewDescriptionEditText);
        // Defaults to an empty string so this parameter is never null.
        String reviewDescription = "";
        if(reviewDescriptionEditText.getText() != null) {
            reviewDescription = reviewDescriptionEditText.getText().toString();
        }

        // Every option is sent, ticked or not, as a map of name, displayName and value (its
        // selected flag). Only the option named "others" also carries "text". That text is read
        // from the free-text box even when the box is hidden or disabled.
        ArrayList<Map<String, Object>> options = new ArrayList<Map<String, Object>>();
        for(ReviewLessonOptionCellObject option : this.reviewOptions){
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("name", option.getTitle());
            item.put("displayName", option.displayName);
            item.put("value", option.isSelected());
            if(option.getTitle().equals("others")){
                EditText editText = (EditText)findViewById(R.id.optionOthersEditText);
                String text = "";
                if(editText.getText() != null) {
                    text = editText.getText().toString();
                }
                item.put("text", text);
            }
            options.add(item);
        }

        Map<String, Object> params = new HashMap<>();
        // Uses the loaded event's name, or the intent extra when "getHandShakeEvent" has not
        // succeeded yet.
        params.put("eventName", this.handShakeEvent != null ? this.handShakeEvent.getName() : this.eventName);
        params.put("appType", 1);
        // Converts the zero-based index to the 1 to 5 scale. loadReviewOptions subtracts one again
        // when it reads a stored review.
        params.put("reviewStar",this.reviewStarIndex + 1);
        params.put("reviewOptions",options);
        params.put("reviewDescription",reviewDescription);

        // レビュー登録APIを呼び出します
        ParseCloud.callFunctionInBackground("reviewedEvent", params, new FunctionCallback() {
            @Override
            public void done(Object o, ParseException e) {
                // Both callback forms lead to handleResult. On error the progress bar is hidden
                // and the save button is enabled again. On success the thank-you toast is shown,
                // resultCode is set and the save button stays disabled.
                handleResult((ParseObject)o, e);
            }
            @Override
            public void done(Object o, Throwable throwable) {
                handleResult((ParseObject)o, (ParseException)throwable);
            }
            void handleResult(ParseObject result, ParseException e) {
                if(e != null){
                    Log.e("[app]", "エラーが発生しました", e);
                    progressBar.setVisibility(View.GONE);
                    ((Button)findViewById(R.id.saveButton)).setEnabled(true);
                    Toast errorToast = Toast.makeText(ReviewLessonActivity.this, "エラーが発生しました", Toast.LENGTH_SHORT);
                    errorToast.setGravity(Gravity.CENTER, 0, 0);
                    errorToast.show();
                    return;
                }
                progressBar.setVisibility(View.GONE);
                Toast toast = Toast.makeText(ReviewLessonActivity.this, "レビュー、ありがとうございました！", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // Only clickBackButton reads this. The screen itself stays open after a successful
                // save.
                resultCode = 2;
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reviewレッスン用のxmlファイルをセット
        setContentView(R.layout.activity_review_lesson);

        // getStringExtra returns null when the extra is missing. The check below treats null and
        // an empty name the same way.
        this.eventName = getIntent().getStringExtra("eventName");
        this.resultCode = 0;

        TextView headerTitleTextView = (TextView)findViewById(R.id.headerTitleTextView);
        headerTitleTextView.setText("レッスンReview");

        // ステップ１：満足度レビューで使用する星アイコンのボタンをリストに登録します。
        starButtons = new ArrayList<ImageButton>();
        starButtons.add((ImageButton)findViewById(R.id.reviewStar1ImageButton));
        starButtons.add((ImageButton)findViewById(R.id.reviewStar2ImageButton));
        starButtons.add((ImageButton)findViewById(R.id.reviewStar3ImageButton));
        starButtons.add((ImageButton)findViewById(R.id.reviewStar4ImageButton));
        starButtons.add((ImageButton)findViewById(R.id.reviewStar5ImageButton));

        // ステップ２：良かった点-その他のテキストボックスを非表示にします
        this.othersEditText = (EditText)findViewById(R.id.optionOthersEditText);
        this.othersEditText.setVisibility(View.GONE);

        final ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        // Reset on each create because the static flag may still be true from an earlier instance.
        // If it stayed true, the first load to finish would hide the bar too early.
        firstLoadDone = false;

        // イベント名が設定されていれば、イベント情報を取得します。
        if (eventName != null && !eventName.equals("")) {
            Map<String, Object> params = new HashMap<>();
            params.put("eventName", eventName);

            ParseCloud.callFunctionInBackground("getHandShakeEvent", params, new FunctionCallback<Map<String,Object>>() {
                public void done(Map<String,Object> result, ParseException e) {
                    // エラーがなければイベントオブジェクトを生成します
                    if (e == null) {
                        // TorberiaUtils.buildEventCell turns the result map into an event cell
                        // before any view is touched.
                        HandShakeEventCellObject hsEvent = TorberiaUtils.buildEventCell(result, false, null, ReviewLessonActivity.this, false);
                        handShakeEvent = hsEvent;
                        // doInBackground does nothing, so this task only serves to run the view
                        // updates in onPostExecute, which AsyncTask runs on the UI thread.
                        new AsyncTask<Object, Object, Object>() {
                            @Override
                            public Object doInBackground(Object...params) {
                                return null;
                            }
                            @Override
                            public void onPostExecute(Object result) {
                                TextView titleTextView = (TextView)findViewById(R.id.titleTextView);
                                titleTextView.setText(handShakeEvent.getEventTitle());

                                TextView subTitleTextView = (TextView)findViewById(R.id.subTitleTextView);
                                subTitleTextView.setText(TorberiaUtils.formatEventSummary(handShakeEvent, false));

                                // 先生のプロフィール画像を丸抜きで表示します
                                ViewGroup profileImageContainerView = (ViewGroup)findViewById(R.id.profileImageContainerView);
                                ImageView profileImageView = (ImageView)findViewById(R.id.profileImageView);
                                // Clears any earlier bitmap so an old image is not left showing.
                                // This matters when the new event has no profile URL or its image
                                // is still loading.
                                profileImageView.setImageBitmap(null);
                                if(handShakeEvent.getProfileImageUrl() != null && !handShakeEvent.getProfileImageUrl().equals("")) {
                                    profileImageContainerView.setVisibility(View.VISIBLE);
                                    TorberiaUtils.loadCircleImage(ReviewLessonActivity.this, handShakeEvent.getProfileImageUrl(), profileImageView, null);
                                }else{
                                    profileImageContainerView.setVisibility(View.GONE);
                                }
                                // レッスンなのでレッスンの画像、なければno image
                                String lessonImageUrl = "https://cdn.app.example/others/event_noimage.png";

                                // 画像URLが登録されている場合はその画像をロードします
                                if(handShakeEvent.getImageUrl() != null && !handShakeEvent.getImageUrl().equals("")){
                                    lessonImageUrl = handShakeEvent.getImageUrl();
                                }

                                ImageView lessonImageView = (ImageView) findViewById(R.id.lessonImageView);

                                RequestBuilder<Drawable> requestBuilder = Glide.with(ReviewLessonActivity.this)
                                        .load(lessonImageUrl);
                                RequestOptions requestOptions = new RequestOptions().centerCrop();
                                ImageLoader.loadImageWithOptions(requestOptions, requestBuilder, lessonImageView);

                            }
                        }.execute();
                    }else{
                        Log.e("[app]", "エラーが発生しました", e);
                    }
                    // Reached on success and on error, so a failed event load still counts as one
                    // of the two completions.
                    if(firstLoadDone == false){
                        firstLoadDone = true;
                    }else{
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // Without an event name the screen shows a message and closes through clickBackButton.
            // onCreate still runs to the end after that call, so the option load below is started
            // anyway.
            Toast toast = Toast.makeText(ReviewLessonActivity.this, "対象のレッスンのIDが設定されていません。", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            clickBackButton(null);
        }

        ViewGroup secondView = (ViewGroup)findViewById(R.id.secondView);
        // Both sections are hidden when TorberiaUtils.isPartnerGroupMember returns true for this
        // context, and shown otherwise.
        secondView.setVisibility(TorberiaUtils.isPartnerGroupMember(this) ? View.GONE : View.VISIBLE);
        ViewGroup thirdView = (ViewGroup)findViewById(R.id.thirdView);
        thirdView.setVisibility(TorberiaUtils.isPartnerGroupMember(this) ? View.GONE : View.VISIBLE);

        ParseConfig config = ParseConfig.getCurrentConfig();
        // Without the review options in the cached config, the latest one is fetched first. On a
        // fetch error the cached config is used instead.
        if (config.get("reviewLessonOptions") == null) {
            ParseConfig.getInBackground(new ConfigCallback() {
                @Override
                public void done(ParseConfig config, ParseException e) {
                    if (e != null) {
                        config = ParseConfig.getCurrentConfig();
                    }
                    // Both config paths end with the same completion check as the event load.
                    loadReviewOptions(config, new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                            if(firstLoadDone == false){
                                firstLoadDone = true;
                            }else{
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        } else {
            loadReviewOptions(config, new OnCompleteListener() {
                @Override
                public void onComplete() {
                    if(firstLoadDone == false){
                        firstLoadDone = true;
                    }else{
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });
        }

        EditText reviewDescriptionEditText = (EditText)findViewById(R.id.reviewDescriptionEditText);
        reviewDescriptionEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focusFlag) {
                if(focusFlag == false) {
                    // テキストボックスのフォーカスがなくなったらキーボードを閉じたいので
                    // システムのIMMを取得します。
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // ウィンドウから隠すように指定します。
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        // Hides the keyboard when the "others" box loses focus, the same as for the description
        // box.
        othersEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focusFlag) {
                if(focusFlag == false) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

    }

    /**
     * Rebuilds the option list from the config, then wires up and sizes the list view. It then
     * asks "getLessonSelfReview" for an earlier review of this event and applies its stars, ticks
     * and texts. listener.onComplete runs after that call returns, whether it failed or not, so
     * the caller's completion count always advances once.
     */
    public final void loadReviewOptions(ParseConfig config, final OnCompleteListener listener) {
        // A new list is made on every call. The adapter built below receives this same list, so
        // toggles and restored values reach both.
        reviewOptions = new ArrayList<ReviewLessonOptionCellObject>();
        if(config.get("reviewLessonOptions") != null){
            // Each config entry must be a map with String "name" and "displayName" values. The
            // name becomes the option's title, which is matched against "others" and against
            // stored review names.
            for(Map<String, Object> option : (List<Map<String, Object>>)(List)config.getList("reviewLessonOptions")){
                ReviewLessonOptionCellObject cellObject = new ReviewLessonOptionCellObject((String)option.get("name"), "");
                cellObject.displayName = (String)option.get("displayName");
                reviewOptions.add(cellObject);
            }
            // The others box is shown only when the config holds options. Otherwise it stays
            // hidden, as onCreate left it.
            EditText editText = (EditText)findViewById(R.id.optionOthersEditText);
            editText.setVisibility(View.VISIBLE);
        }

        ListView reviewOptionsListView = (ListView)findViewById(R.id.reviewOptionsListView);
        // Tapping a row flips its selected flag and redraws the list, so the adapter updates the
        // check image and the others box state. Selecting "others" also moves focus into its text
        // box.
        reviewOptionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReviewLessonOptionCellObject cellObject = reviewOptions.get(position);
                cellObject.setSelected(!cellObject.isSelected());
                if(optionAdapter != null) {
                    optionAdapter.notifyDataSetChanged();
                }
                if(cellObject.getTitle().equals("others") && cellObject.isSelected() == true){
                    othersEditText.requestFocus();
                }
            }
        });

        optionAdapter = new ReviewOptionListArrayAdapter(ReviewLessonActivity.this, 0, reviewOptions, othersEditText);

        reviewOptionsListView.setAdapter(optionAdapter);

        // Sizes the list so every row shows without scrolling, assuming all rows have the same
        // height. The first row is measured with no constraints and its height is multiplied by
        // the row count: 60 px times 5 options gives 300 px. This needs at least one option,
        // because getView reads position 0.
        View v = optionAdapter.getView(0, null, reviewOptionsListView);
        int wms = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int hms = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(wms, hms);
        int cellHeight = v.getMeasuredHeight();
        int totalHeight = cellHeight * reviewOptions.size();

        ViewGroup.LayoutParams params = reviewOptionsListView.getLayoutParams();
        params.height = totalHeight;
        reviewOptionsListView.setLayoutParams(params);

        Map<String, Object> getParams = new HashMap<String, Object>();
        // Looks up the review by the intent's event name, not handShakeEvent's, with the same
        // appType as the save call.
        getParams.put("eventName", eventName);
        getParams.put("appType", 1);

        // レビュー情報取得APIを呼び出します
        ParseCloud.callFunctionInBackground("getLessonSelfReview", getParams, new FunctionCallback<Map<String,Object>>() {
            public void done(Map<String,Object> review, ParseException e) {
                // エラーがなければレビュー情報UIにセットします
                if(e == null){
                    // A null or empty map means there is no earlier review, and the form is left
                    // as it is.
                    if(review != null && review.size() != 0){
                        int reviewStar = -1;
                        if(review.get("reviewStar") != null){
                            // Stored stars run from 1 to 5 and become indexes 0 to 4: a stored 4
                            // selects starButtons index 3, which lights four stars. A missing
                            // value leaves -1, and no star is set.
                            reviewStar = (Integer)review.get("reviewStar") - 1;
                        }
                        if(reviewStar >= 0){
                            clickReviewStarButton(starButtons.get(reviewStar));
                        }
                        // Matches stored options to current ones by name. Stored names missing
                        // from the config are ignored, and current options with no stored entry
                        // stay unselected. This list must be present whenever the map is
                        // non-empty.
                        List<HashMap<String, Object>> reviewReviewOptions = (List<HashMap<String, Object>>)review.get("reviewOptions");
                        for(CellObject option : reviewOptions){
                            for(HashMap<String, Object> reviewReviewOption : reviewReviewOptions){
                                if(option.getTitle().equals((String)reviewReviewOption.get("name"))){
                                    option.setSelected((Boolean)reviewReviewOption.get("value"));
                                    if(option.getTitle().equals("others")){
                                        EditText editText = (EditText)findViewById(R.id.optionOthersEditText);
                                        editText.setText(reviewReviewOption.get("text") != null ? (String)reviewReviewOption.get("text") : "");
                                    }
                                }
                            }
                        }

                        EditText reviewDescriptionEditText = (EditText)findViewById(R.id.reviewDescriptionEditText);
                        // Restores the description, or an empty string when none was stored.
                        reviewDescriptionEditText.setText(review.get("reviewDescription") != null ? (String)review.get("reviewDescription") : "");

                        if(optionAdapter != null) {
                            optionAdapter.notifyDataSetChanged();
                        }
                    }
                }else{
                    Log.e("[app]", "エラーが発生しました", e);
                }
                listener.onComplete();
            }
        });
    }

}
