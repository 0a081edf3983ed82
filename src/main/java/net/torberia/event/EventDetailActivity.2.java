package net.torberia.event;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.parse.ConfigCallback;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseConfig;
import com.parse.ParseException;
import com.parse.ParseUser;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Semaphore;

import net.torberia.R;
import net.torberia.article.AlertDialogs;
import net.torberia.article.ImageLoader;
import net.torberia.common.BaseFragmentActivity;
import net.torberia.common.OnCompleteListener;
import net.torberia.common.OnCompletionListenerWithObject;
import net.torberia.common.TorberiaUtils;
import net.torberia.common.PostTwitterActivity;
import net.torberia.common.SortableListView;
import net.torberia.purchase.PurchaseRepository;

public class EventDetailActivity extends BaseFragmentActivity implements ColorPickerDialogListener, SortableListView.DragListener, PurchaseRepository.ProductSeller, PurchaseRepository.ProductRestorer{

    HandShakeEventCellObject targetEvent;
    private WebView contentWebView;
    private int resultCode;
    private boolean modifiedTitle;
    ProgressBar progressBar;
    private boolean showingSelectProductView;
    private boolean isGettingPriceInfo = false;

    private void loadEventCategoryTemplate(String category){
        if(category.equals("none")){
            targetEvent.setEventTitle("");
            targetEvent.setImageUrl("");
            targetEvent.setAcceptCoupon(true);
            targetEvent.setLevels(null);
            targetEvent.setOnline(true);
            targetEvent.setMaxParticipants(0);
            targetEvent.setMinParticipants(0);
            targetEvent.setContentHtml(null);
            targetEvent.setTickets(null);
            targetEvent.setZoomWebinar(false);
            targetEvent.setPlaceHolder(false);
            targetEvent.setPlaceHolderName("");
            refreshDisplayAfterLoadTemplate();
        }else if(category.equals("placeholder")){
            targetEvent.setEventTitle("");
            targetEvent.setImageUrl("https://cache.eventapp.example/others/event_placeholder.png");
            targetEvent.setAcceptCoupon(true);
            targetEvent.setLevels(null);
            targetEvent.setOnline(true);
            targetEvent.setMaxParticipants(0);
            targetEvent.setMinParticipants(0);
            targetEvent.setContentHtml(null);
            targetEvent.setTickets(null);
            targetEvent.setZoomWebinar(false);
            targetEvent.setPlaceHolder(true);
            targetEvent.setNeedsPlaceHolderDisplay(true);
            refreshDisplayAfterLoadTemplate();
            saveEventInBackground(null);
        }else {
            progressBar.setVisibility(View.VISIBLE);
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("categoryName", category);
            ParseCloud.callFunctionInBackground("getEventCategory", params, new FunctionCallback<Map<String, Object>>() {
                @Override
                public void done(Map<String, Object> resultData, ParseException e) {
                    if (e != null) {
                        Log.e("[eventapp]", "エラー発生", e);
                        Toast.makeText(EventDetailActivity.this, "テンプレートの読み込みに失敗しました", Toast.LENGTH_LONG).show();
                        progressBar.setVisibility(View.GONE);
                    } else {
                        modifiedTitle = false;
                        if (resultData.get("title") != null && !resultData.get("title").equals("")) {
                            if(targetEvent.getEventTitle() == null || !targetEvent.getEventTitle().equals(resultData.get("title"))){
                                modifiedTitle = true;
                            }
                            targetEvent.setEventTitle((String) resultData.get("title"));
                        }
                        if (resultData.get("imageUrl") != null && !resultData.get("imageUrl").equals("")) {
                            targetEvent.setImageUrl((String) resultData.get("imageUrl"));
                        }
                        if (resultData.get("acceptCoupon") != null) {
                            targetEvent.setAcceptCoupon((boolean) resultData.get("acceptCoupon"));
                        }
                        if (resultData.get("levels") != null && ((List) resultData.get("levels")).size() > 0) {
                            targetEvent.setLevels((List) resultData.get("levels"));
                        }
                        if (resultData.get("isOnline") != null) {
                            targetEvent.setOnline((boolean) resultData.get("isOnline"));
                        }
                        if (resultData.get("maxParticipants") != null) {
                            targetEvent.setMaxParticipants((int) resultData.get("maxParticipants"));
                        }
                        if (resultData.get("minParticipants") != null) {
                            targetEvent.setMinParticipants((int) resultData.get("minParticipants"));
                        }
                        if (resultData.get("contentHtml") != null && !resultData.get("contentHtml").equals("")) {
                            targetEvent.setContentHtml(((String) resultData.get("contentHtml")).replaceAll("\n", "").replaceAll("\'", "&apos;"));
                        }
                        if (resultData.get("tickets") != null && ((List) resultData.get("tickets")).size() > 0) {
                            targetEvent.setTickets((List) resultData.get("tickets"));
                        }
                        if(resultData.get("isZoomWebinar") != null){
                            targetEvent.setZoomWebinar((boolean) resultData.get("isZoomWebinar"));
                        }
                        targetEvent.setPlaceHolder(false);
                        targetEvent.setPlaceHolderName("");
                        targetEvent.setNeedsPlaceHolderDisplay(false);
                        refreshDisplayAfterLoadTemplate();
                        saveEventInBackground(new OnCompleteListener() {
                            @Override
                            public void onComplete() {
                                if(modifiedTitle){
                                    if(targetEvent.getZoomLessonNumber() > 0){
                                        //Zoomのレッスンが予約されている場合、Zoom上のタイトルも変更する
                                        scheduleLessonToZoom(new OnCompletionListenerWithObject() {
                                            @Override
                                            public void onComplete(Object result) {
                                                if(result==null){
                                                    AlertDialogs.showAlertDialog(new AlertDialog.Builder(EventDetailActivity.this), "エラー", "Zoomへのタイトル変更処理でエラーが発生しました。", "OK", null);
                                                }
                                            }
                                        });
                                    }
                                }
                                Toast.makeText(EventDetailActivity.this, "テンプレートを読み込みました。", Toast.LENGTH_SHORT).show();
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            });
        }
    }

    private List<Map<String, Object>> ticketMasterArray;

    private void loadTicketMaster(final OnCompleteListener callback){
        if (ticketMasterArray != null && ticketMasterArray.size() > 0){
            callback.onComplete();
            return;
        }
        ParseConfig config = ParseConfig.getCurrentConfig();
        if(config != null){
            setupTicketMasterFromConfig(config);
            callback.onComplete();
        }else{
            progressBar.setVisibility(View.VISIBLE);
            ParseConfig.getInBackground(new ConfigCallback() {
                @Override
                public void done(ParseConfig config, ParseException e) {
                    if ( e != null ) {
                        config = ParseConfig.getCurrentConfig();
                    }
                    setupTicketMasterFromConfig(config);
                    progressBar.setVisibility(View.GONE);
                    callback.onComplete();
                }
            });
        }
    }

    private void postFacebook(){
        String shareLink = getShareLink();

        if(!ShareDialog.canShow(ShareLinkContent.class)) return;
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        builder.setContentUrl(Uri.parse(shareLink.equals("") ? "https://link.eventapp.example/share" : shareLink));
        builder.setImageUrl(Uri.parse(getShareImageUrl()));
        builder.setContentTitle(getShareTitle());
        builder.setContentDescription("レシピーから");
        ShareDialog.show(this, builder.build());
    }

    private void postTwitter(){
        String shareLink = getShareLink();
        String baseUrlString = (shareLink.equals("https://link.eventapp.example/share")) ? "" : "https://link.eventapp.example/share";
        String hashTag = "#eventapp";
        String shareText = " - " + getShareTitle() + " " + shareLink + " " + hashTag + " " +baseUrlString + " ";
        Intent postTwitterIntent = new Intent(getApplicationContext(), PostTwitterActivity.class);
        postTwitterIntent.putExtra("postString", shareText);
        startActivity(postTwitterIntent);
    }

    private void processReserveAction(){
        loadTicketMaster(new OnCompleteListener() {
            @Override
            public void onComplete() {
                showingSelectProductView = true;
                isGettingPriceInfo = false;
                PurchaseRepository.setSeller(EventDetailActivity.this);
                PurchaseRepository.fetchItems(getBaseProductItemList());
            }
        });
    }

    private void refreshDisplayAfterLoadTemplate(){
        setImageToTitle();
        setupUpperView();
        setupTitleView();
        setupContentView(false);
        setupVenueView();
        setupTicketView();
        setupParticipantsView();
        setupEditingLayout();
    }

    final void refreshListPage(boolean reload){
        if(targetEvent.isModeNewCreated()){
            resultCode = 2;
        }else if(reload){
            resultCode = 2;
        }else if(resultCode != 2){
            resultCode = 1;
        }
    }

    private Semaphore saveEventSemaphore;

    private void saveEventInBackground(final OnCompleteListener callback) {
        AsyncTask<Object, Object, Object> defaultAsyncTask = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... objects) {
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                try{
                    saveEventSemaphore.acquire();
                }catch(InterruptedException e){
                    Log.e("[eventapp]", "エラー発生", e);
                }
                try {
                    final ProgressBar bar = (ProgressBar) findViewById(R.id.saveEventProgressBar);
                    bar.setVisibility(View.VISIBLE);
                    final ImageButton saveButton = (ImageButton) findViewById(R.id.saveEventButton);
                    saveButton.setEnabled(false);
                    final ImageView successImage = (ImageView) findViewById(R.id.saveSuccessImageView);
                    successImage.setVisibility(View.INVISIBLE);
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    Gson gson = new GsonBuilder()
                            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                            .registerTypeAdapter(
                                    new TypeToken<Map<String, Object>>() {}.getType(),
                                    new MapDeserializerDoubleAsIntFix()
                            )
                            .create();
                    Map<String, Object> eventMap = gson.fromJson(gson.toJson(targetEvent), new TypeToken<Map<String, Object>>(){}.getType());
                    gson.toJson(eventMap);
                    params.put("event", eventMap);
                    ParseCloud.callFunctionInBackground("saveEvent", params, new FunctionCallback() {
                        public void handleSaveResult(ParseException e){
                            bar.setVisibility(View.GONE);
                            if (e != null) {
                                Log.e("[eventapp]", "saveEventでエラーが発生しました", e);
                                Toast.makeText(EventDetailActivity.this, "保存に失敗しました。時間をおいて、再度試してください。", Toast.LENGTH_LONG).show();
                            } else {
                                successImage.setAlpha(0.0f);
                                successImage.setVisibility(View.VISIBLE);
                                ObjectAnimator fadeIn = ObjectAnimator.ofFloat(successImage, "alpha", 0.0f, 1.0f);
                                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(saveButton, "alpha", 1.0f, 0.0f);
                                AnimatorSet animatorSet = new AnimatorSet();
                                animatorSet.playTogether(fadeIn, fadeOut);
                                animatorSet.setDuration(200);
                                animatorSet.addListener(new Animator.AnimatorListener() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animator) {
                                        saveButton.setEnabled(true);
                                        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(successImage, "alpha", 1.0f, 0.0f);
                                        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(saveButton, "alpha", 0.0f, 1.0f);
                                        AnimatorSet animatorSet2 = new AnimatorSet();
                                        animatorSet2.playTogether(fadeOut, fadeIn);
                                        animatorSet2.setDuration(200);
                                        animatorSet2.addListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animator) {
                                                successImage.setVisibility(View.INVISIBLE);
                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animator) {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animator) {

                                            }
                                        });
                                        animatorSet2.start();
                                    }

                                    @Override
                                    public void onAnimationCancel(Animator animator) {

                                    }

                                    @Override
                                    public void onAnimationRepeat(Animator animator) {

                                    }
                                });
                                animatorSet.start();
                                Toast.makeText(EventDetailActivity.this, "保存しました。", Toast.LENGTH_SHORT).show();
                                refreshListPage(false);
                            }
                            saveEventSemaphore.release();
                            if(callback!=null) callback.onComplete();
                        }
                        @Override
                        public void done(Object result, ParseException e) {
                            handleSaveResult(e);
                        }

                        @Override
                        public void done(Object result, Throwable throwable) {
                            handleSaveResult((ParseException) throwable);
                        }
                    });
                }catch(Throwable t){
                    saveEventSemaphore.release();
                    if(callback!=null) callback.onComplete();
                }
            }

        };
        defaultAsyncTask.execute();
    }

    private void scheduleLessonToZoom(final OnCompletionListenerWithObject callback, Date startAt, Date endAt, List<Map<String, Date>> courseDates, long zoomLessonNumber, String eventTitle, String updateEventName){
        String zoomAccount = "";
        String targetUserName = "";
        int targetUserAppType = 0;
        if(targetEvent.getOtherOwnerUser()!=null){
            if(targetEvent.getOtherOwnerUser().additionalProfile!=null && targetEvent.getOtherOwnerUser().additionalProfile.get("zoom")!=null){
                zoomAccount = (String) targetEvent.getOtherOwnerUser().additionalProfile.get("zoom");
                targetUserName = targetEvent.getOtherOwnerUser().username;
                targetUserAppType = targetEvent.getOtherOwnerUser().appType;
            }
        }else{
            ParseUser parseUser = TorberiaUtils.getUserObject(this).getParseUser();
            Map<String, Object> teacherSetting = (Map<String, Object>) parseUser.get("additionalTeacherProfile");
            if(teacherSetting!=null && teacherSetting.get("zoom") != null){
                zoomAccount = (String) teacherSetting.get("zoom");
            }
            targetUserName = parseUser.getUsername();
            targetUserAppType = 1;
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("startAt", startAt);
        params.put("endAt", endAt);
        params.put("courseDates", courseDates==null ? new ArrayList<>() : courseDates);
        params.put("zoomLessonNumber", zoomLessonNumber);
        params.put("eventTitle", eventTitle==null ? "" : eventTitle);
        params.put("timeZone", TimeZone.getDefault().getID());
        params.put("zoomAccount", zoomAccount);
        params.put("updateEventName", updateEventName);
        params.put("targetUserName", targetUserName);
        params.put("targetUserAppType", targetUserAppType);
        params.put("isZoomWebinar", targetEvent.isZoomWebinar());
        ParseCloud.callFunctionInBackground("scheduleLessonToZoom", params, new FunctionCallback<Map<String, Object>>() {
            @Override
            public void done(Map<String, Object> o, ParseException e) {
                if (e != null) {
                    Log.e("[eventapp]", "scheduleLessonToZoomでエラーが発生しました", e);
                    if (callback != null) callback.onComplete(null);
                }else{
                    if (callback != null) callback.onComplete(o);
                }
            }
        });
    }

    private void setHtml(String contentHtml){
        contentWebView.evaluateJavascript(contentHtml, null);
    }
    private void setImageToTitle(){
        final String imageUrl = ((targetEvent.getImageUrl() != null && !targetEvent.getImageUrl().equals("")) ? targetEvent.getImageUrl() : "https://cache.eventapp.example/others/event_noimage.png");
        final String displayImageUrl = (targetEvent.isNeedsPlaceHolderDisplay() ? "https://cache.eventapp.example/others/event_placeholder.png" : imageUrl);
        final ImageView mainImageView = (ImageView) findViewById(R.id.mainImageView);
        ViewTreeObserver viewTreeObserver = mainImageView.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int imageHeight = (int)((float)(mainImageView.getMeasuredWidth()) * 0.49);
                ViewGroup.LayoutParams layoutParams = mainImageView.getLayoutParams();
                layoutParams.height = imageHeight;
                mainImageView.setLayoutParams(layoutParams);
                ViewGroup mainImageDottedLineView = (ViewGroup) findViewById(R.id.mainImageDottedLineView);
                ViewGroup.LayoutParams layoutParamsDotted = mainImageDottedLineView.getLayoutParams();
                layoutParamsDotted.height = imageHeight;
                mainImageDottedLineView.setLayoutParams(layoutParamsDotted);
                ViewGroup editEventMainImageButtonContainerView = (ViewGroup) findViewById(R.id.editEventMainImageButtonContainerView);
                ViewGroup.LayoutParams layoutParamsButtonContainerView = editEventMainImageButtonContainerView.getLayoutParams();
                layoutParamsButtonContainerView.height = imageHeight;
                editEventMainImageButtonContainerView.setLayoutParams(layoutParamsButtonContainerView);
            }
        });
        RequestBuilder<Drawable> drawableRequestBuilder = Glide
                .with(this)
                .load(displayImageUrl);
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop();
        ImageLoader.loadImageWithOptions(requestOptions, drawableRequestBuilder, mainImageView);
    }
}
