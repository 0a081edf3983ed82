package net.torberia.event;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jkcarino.rtexteditorview.RTextEditorView;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import net.torberia.R;
import net.torberia.article.AlertDialogs;
import net.torberia.common.BaseFragmentActivity;
import net.torberia.common.BaseProductItem;
import net.torberia.common.OnCompleteListener;
import net.torberia.common.OnCompletionListenerWithObject;
import net.torberia.common.TorberiaApplication;
import net.torberia.common.TorberiaUtils;
import net.torberia.common.SortableListView;
import net.torberia.common.UserObject;
import net.torberia.handshake.HandShakeUserCellObject;
import net.torberia.purchase.PurchaseRepository;

public class EventDetailActivity extends BaseFragmentActivity
    implements PurchaseRepository.ProductSeller, PurchaseRepository.ProductRestorer, ColorPickerDialogListener, SortableListView.DragListener {

    public static final String KEY_TARGET_EVENT = "targetEvent";
    public enum EDIT_INDEX {
        EDIT_INDEX_TITLE_IMAGE,
        EDIT_INDEX_TAG_VIEW,
        EDIT_INDEX_TITLE,
        EDIT_INDEX_CONTENT,
        EDIT_INDEX_TEACHER_PROFILE,
        EDIT_INDEX_REVIEW,
        EDIT_INDEX_DATES,
        EDIT_INDEX_VENUE,
        EDIT_INDEX_TICKET,
        EDIT_INDEX_PARTICIPANT
    }

    public static final int PARTICIPANTS_DEFAULT_INITIAL      = 0;
    public static final int PARTICIPANTS_LIMIT_DEFAULT        = 100;
    public static final int PARTICIPANTS_STEP_DEFAULT         = 1;
    public static final int MAX_PARTICIPANTS_WF_INITIAL       = 5;
    public static final int PARTICIPANTS_LIMIT_WEBINAR        = 3000;
    /**
     * Webinars step participants in 50s up to 3000, and other events step by 1 up to 100.
     */
    public static final int PARTICIPANTS_STEP_WEBINAR         = 50;
    public static final int MAX_PARTICIPANTS_WEBINAR_INITIAL  = 3000;

    private static final String ASSETS_EDITOR_HTML            = "file:///android_asset/pl_editor.html";
    private static final int DIALOG_TEXT_FORE_COLOR_ID = 0;
    private static final int DIALOG_TEXT_BACK_COLOR_ID = 1;

    /**
     * SimpleDateFormat is not thread-safe, and these shared instances must be used from one thread
     * at a time. The weekday (E) is rendered in the default locale.
     */
    private static SimpleDateFormat EVENT_DATE_DISPLAY_FORMATTER = new SimpleDateFormat("yyyy/M/d（E） H:mm");
    private static SimpleDateFormat EVENT_COURSE_DATE_DISPLAY_FORMATTER = new SimpleDateFormat("M/dd（E） H:mm");
    private static SimpleDateFormat EVENT_SHORT_END_DATE_FORMATTER = new SimpleDateFormat("H:mm");
    public static SimpleDateFormat EVENT_SELECTED_DATE_FORMATTER = new SimpleDateFormat("M/d");
    private static SimpleDateFormat DATE_PICKER_TIME_FORMATTER = new SimpleDateFormat("HHmm");
    private static SimpleDateFormat EVENT_DATE_TIME_FORMATTER = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    private static SimpleDateFormat CHECK_SAME_DAY_FORMATTER = new SimpleDateFormat("yyyyMMdd");
    private static SimpleDateFormat REVIEW_DATE_DISPLAY_FORMATTER = new SimpleDateFormat("M/d");


    HandShakeEventCellObject targetEvent;
    private HandShakeUserCellObject targetTeacher;

    ProgressBar progressBar;

    private int resultCode;

    // edit settings
    private boolean editingEvent = false;
    private List<ViewGroup> dotEditLineBackgroundViewList = new ArrayList<ViewGroup>();

    // edit buttons
    private Map<EDIT_INDEX, ImageButton> editButtonMap = new HashMap<EDIT_INDEX, ImageButton>();

    // html editor
    RTextEditorView htmlEditorView;
    private WebView contentWebView;
    private boolean isReadyContentHtml = false;

    private boolean modifiedTitle;

    boolean publishingEvent = false;

    volatile int processCount = 0;
    volatile boolean errorOccurred = false;

    // view container
    private ViewGroup eventDetailContainerView;

    // edit views
    private ViewGroup editEventContentView;
    private ViewGroup editEventDatesView;
    private ViewGroup editEventParticipantsView;
    private ViewGroup editEventTagView;
    private ViewGroup editEventTicketView;
    private ViewGroup editEventTitleView;
    private ViewGroup editEventVenueView;
    private ViewGroup editPersonalInfoView;
    private ViewGroup waitingForReservationView;


    private HashMap<String, Integer> thisMonthRemainCouponCount = new HashMap<String, Integer>();
    private boolean tappedBuyCouponButton = false;
    private boolean isGettingPriceInfo = false;


    private List<String> eventDatesArray;

    private Semaphore batchScheduleEventSemaphore;


    private Semaphore saveEventSemaphore;

    private boolean refreshedUserEventPass = false;

    // tickets
    private Map<String, Map> ticketGroupMaster;
    private List<Map<String, Object>> ticketMasterArray;
    private List<EventTicketCellObject> edittingTickets;

    private ViewGroup saveChangeDatesReasonView;
    private boolean showingSelectProductView;
    private boolean unlockedRestriction;
    private int selectedMultipleDatesSaveType;
    private MultipleDatesListArrayAdapter multipleDatesListArrayAdapter;
    private static String[] CHANGE_DATES_REASON = {"選択して下さい", "先生都合", "生徒都合", "登録ミス"};

    private ImageButton actionButton;
    private static final int TEACHER_SETTING_REQUEST_CODE = 2;

    private String holdStartAtString;

    private final InsertLinkDialogFragment.OnInsertClickListener onInsertLinkClickListener = new InsertLinkDialogFragment.OnInsertClickListener() {};

    /**
     * Adds a 60dp square, right-aligned, vertically centred edit button to the given layout. Its
     * tag carries the EDIT_INDEX, and the map keeps one button per index, so a repeat call for the
     * same index replaces the map entry.
     */
    private void addEditButton(int layoutId, final EDIT_INDEX editIndex) {
        final ViewGroup titleImageEditView = findViewById(layoutId);

        RelativeLayout.LayoutParams contentImageEditIconLayoutParams = new RelativeLayout.LayoutParams(TorberiaUtils.dpToPx(this, 60.0F), TorberiaUtils.dpToPx(this, 60.0F));

        contentImageEditIconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        contentImageEditIconLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        contentImageEditIconLayoutParams.rightMargin = TorberiaUtils.dpToPx(this, 0.0F);

        final ImageButton contentImageEditInfiButton = new ImageButton(this);
        contentImageEditInfiButton.setAdjustViewBounds(true);
        contentImageEditInfiButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        contentImageEditInfiButton.setImageResource(R.drawable.edit_event);

        contentImageEditInfiButton.setLayoutParams(contentImageEditIconLayoutParams);
        contentImageEditInfiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventDetailActivity.this.clickEditEventButton(v);
            }
        });

        contentImageEditInfiButton.setBackgroundColor(Color.TRANSPARENT);
        contentImageEditInfiButton.setTag(editIndex);

        titleImageEditView.addView(contentImageEditInfiButton);
        editButtonMap.put(editIndex, contentImageEditInfiButton);

    }

    private void addDottedLine(int layoutId, EDIT_INDEX editIndex) {
        final ViewGroup editLineView = findViewById(layoutId);
        editLineView.setTag(editIndex);
        // The title-image section uses the transparent variant of the dotted border. Every section
        // is tagged with its EDIT_INDEX.
        editLineView.setBackground(ContextCompat.getDrawable(
                this
                , editIndex == EDIT_INDEX.EDIT_INDEX_TITLE_IMAGE ? R.drawable.event_edit_dotted_line_transparent : R.drawable.event_edit_dotted_line
        ));

        dotEditLineBackgroundViewList.add(editLineView);
    }


    private boolean isInvalidExclusiveTicket(Map<String, Object> ticket) {
        // An exclusive ticket is invalid once the event has purchases and none of them was an
        // exclusive ticket. The "exclusive" value must be a Boolean, or the cast throws.
        return (ticket.get("exclusive") != null
                && (Boolean)ticket.get("exclusive")
                && !targetEvent.isBoughtExclusiveTicket()
                && targetEvent.getBoughtCount() > 0);
    }




    private String buildEventDetailUrl() {
        // The event name is appended as the last path segment exactly as it is.
        return  new StringBuilder("exampleapp://www.app.example/app/main/event/detail/")
                .append(targetEvent.getName())
                .toString();
    }

    private String buildEventTitleForZoom() {
        // Placeholder events get a fixed reserved label, and a null title becomes "".
        return this.targetEvent.isPlaceHolder()
                ? "[Reserved](予約時に設定されます)"
                : (this.targetEvent.getEventTitle() != null
                ? this.targetEvent.getEventTitle()
                : "");
    }

    private String buildZoomUrl() {
        if (this.targetEvent.getZoomLessonNumber() == 0) {
            return "";
        }
        if (this.targetEvent.getZoomUrl() != null && ! this.targetEvent.getZoomUrl().equals("")) {
            return this.targetEvent.getZoomUrl();
        }
        return "https://zoom.us/j/" + String.valueOf(this.targetEvent.getZoomLessonNumber());
    }


    private int getParticipantsStep() {
        return this.targetEvent.isZoomWebinar() ? PARTICIPANTS_STEP_WEBINAR : PARTICIPANTS_STEP_DEFAULT;
    }

    private boolean existsTeacherProfileImage() {
        // Both null and "" mean there is no profile image.
        return this.targetEvent.getProfileImageUrl() != null && ! this.targetEvent.getProfileImageUrl().equals("");
    }


    /**
     * Takes the store-formatted price of the product whose id matches the ticket master's
     * "android" productId. If there is no matching master or product, it falls back to "¥" plus
     * the formatted integer.
     */
    private String getPriceLocal(List<BaseProductItem> productItems, int price) {

        Map<String, Object> ticketMaster = this.getTicketMasterFromPrice(price);
        if (ticketMaster != null) {
            for (BaseProductItem productItem : productItems) {
                if (productItem.productId.equals((String) ((Map) ticketMaster.get("productId")).get("android"))) {
                    return productItem.formattedPrice;
                }
            }
        }

        return new StringBuilder("¥").append(TorberiaUtils.formatInteger(price)).toString();
    }
    /**
     * The first master with an equal price wins, and null means none matched. Each master's
     * "price" must be a non-null Integer, because it is unboxed for the comparison.
     */
    private Map<String, Object> getTicketMasterFromPrice(int price) {
        for (Map<String, Object> ticketMaster : this.ticketMasterArray) {
            if ((Integer)ticketMaster.get("price") == price) {
                return ticketMaster;
            }
        }
        return null;
    }

    private void fetchAndRefreshUserEventPass() {

        ParseUser currentUser = ParseUser.getCurrentUser();
        // The ticket view and apply button are rebuilt only after a successful fetch. On failure
        // refreshedUserEventPass stays false and only a toast is shown.
        currentUser.fetchInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    UserObject currentUserObject = new UserObject(ParseUser.getCurrentUser(), TorberiaUtils.getUserObject(EventDetailActivity.this).getPreference());
                    TorberiaUtils.setCurrentUserObjectThen(currentUserObject, new OnCompleteListener() {
                        @Override
                        public void onComplete() {
                        }
                    });

                    EventDetailActivity.this.refreshedUserEventPass = true;
                    setupTicketView();
                    setupApplyButtonState();
                } else {
                    Toast.makeText(EventDetailActivity.this, "チケット情報の取得に失敗しました。画面を開き直してください。", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private int calculateNeedsCouponCount(int needsSessions) {
        if (needsSessions == 0 && (TorberiaUtils.isPartnerPlanMember(this) || TorberiaUtils.hasPartnerGroup(this))) {
            return 1;
        }
        // One coupon covers up to 1800 sessions, rounded up. For example, 1800 gives 1, 1801 gives
        // 2 and 3600 gives 2. Zero sessions gives 0 unless the user is a partner-plan member or
        // has a partner group, in which case it gives 1.
        return (int) Math.ceil(needsSessions / 1800F);
    }

    // Schedules the Zoom lesson for one of several dates; once every request has
    // answered, the UI is restored and the overall result is shown.
    final synchronized void executeScheduleLessonForMultipleDates(int index, List<Map<String, Date>> datesList,
            List<String> lessonDescriptions, final int totalCount, final Button applyButton) {
        Map<String, Date> dates = datesList.get(index);
        String lessonDescription = lessonDescriptions.get(index);
        try {
            Thread.sleep(800L);
        } catch (InterruptedException e) {
        }
        scheduleLessonToZoom(new OnCompletionListenerWithObject() {
            @Override
            public void onComplete(Object object) {
                // A null result, or a missing or zero zoomLessonNumber, counts as a failure for
                // the whole batch. The date is still counted as processed.
                if (object != null) {
                    Map lessonInfo = (Map) object;
                    if (lessonInfo.get("zoomLessonNumber") == null || ((Long) lessonInfo.get("zoomLessonNumber")).longValue() == 0L) {
                        EventDetailActivity.this.errorOccurred = true;
                    }
                } else {
                    EventDetailActivity.this.errorOccurred = true;
                }
                EventDetailActivity.this.processCount++;
                // Uses <= rather than == so the batch still finishes if the counter overshoots.
                // processCount and errorOccurred must be reset before a new batch starts.
                if (totalCount <= EventDetailActivity.this.processCount) {
                    applyButton.setEnabled(true);
                    EventDetailActivity.this.progressBar.setVisibility(View.GONE);
                    if (EventDetailActivity.this.errorOccurred) {
                        AlertDialogs.show(new AlertDialog.Builder(EventDetailActivity.this), "確認",
                                "一括登録時にレッスン用のURL発行に失敗しました。個別に確認してください。",
                                "OK", null);
                    } else {
                        AlertDialogs.show(new AlertDialog.Builder(EventDetailActivity.this), "確認",
                                "公開しました！", "OK", null);
                    }
                    EventDetailActivity.this.setupVenueView();
                    EventDetailActivity.this.setupDatesView();
                    EventDetailActivity.this.setupApplyButtonState();
                    EventDetailActivity.this.setupApplyBackgroundView();
                    EventDetailActivity.this.refreshListPage(true);
                }
            }
        }, dates.get("startAt"), dates.get("endAt"), new ArrayList<Map<String, Date>>(), 0L, buildEventTitleForZoom(), lessonDescription);
    }

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity is started. Only RESULT_OK with data loads a category template.
     */
    public ActivityResultLauncher<Intent> selectEventCategoryListActivityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent intent = result.getData();
                if (intent != null) {
                    String selectedCategoryName = intent.getStringExtra("keySelectedCategoryName");
                    EventDetailActivity.this.loadEventCategoryTemplate(selectedCategoryName);
                }
            }
        }
    });


    private void loadContentHtml(String contentHtml) {
        contentWebView = (WebView) findViewById(R.id.contentWebView);

        contentWebView.setWebChromeClient(new WebChromeClient());
        contentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Only the editor asset page triggers the injection. The content is placed inside
                // a single-quoted JS literal, hence escapeForJsString, and disable() then makes
                // the editor read-only. Placeholder events, and events with empty content, get a
                // placeholder div instead.
                if (url.equalsIgnoreCase(ASSETS_EDITOR_HTML))
                {
                    isReadyContentHtml = false;
                    progressBar.setVisibility(View.INVISIBLE);
                    String javaScript = new StringBuilder("setHtml('")
                            .append(escapeForJsString(targetEvent.isNeedsPlaceHolderDisplay()
                                    ? "<div class=\"pl_placeholder\">自動設定されます</div>"
                                    : (targetEvent.getContentHtml() != null && ! targetEvent.getContentHtml().equals("")
                                            ? targetEvent.getContentHtml()
                                            : "<div class=\"pl_placeholder\">説明文を設定してください</div>")))
                            .append("');disable();").toString();
                    EventDetailActivity.this.execScript(javaScript);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            // Used by WebView below API 24. It always returns true, so the WebView never follows a
            // link by itself. App links go to the deep-link handler, http(s) links open
            // externally, and any other scheme is loaded back into this view.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (TorberiaUtils.isAppLink(url)) {
                    TorberiaApplication currentApplication = (TorberiaApplication)EventDetailActivity.this.getApplication();
                    currentApplication.openDeepLink(Uri.parse(url), EventDetailActivity.this);
                } else if (url.startsWith("http")) {
                    TorberiaUtils.openUrlInChrome(EventDetailActivity.this.getActivity(), url);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            // API 24+ counterpart of the method above, with the same routing.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                if (TorberiaUtils.isAppLink(url)) {
                    TorberiaApplication currentApplication = (TorberiaApplication)EventDetailActivity.this.getApplication();
                    currentApplication.openDeepLink(Uri.parse(url), EventDetailActivity.this);
                } else if (url.startsWith("http")) {
                    TorberiaUtils.openUrlInChrome(EventDetailActivity.this.getActivity(), url);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        WebSettings webSettings = contentWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // Exposes this activity to the page's scripts under the name "RTextEditorView".
        contentWebView.addJavascriptInterface(this, "RTextEditorView");

        contentWebView.loadUrl(ASSETS_EDITOR_HTML);

        ViewGroup gradientContainerView = (ViewGroup) findViewById(R.id.sellAllContentHtmlGradientLayerContainerView);
        // The gradient overlay is shown only when real content is displayed, not for placeholders
        // or empty HTML.
        gradientContainerView.setVisibility(! this.targetEvent.isNeedsPlaceHolderDisplay() && contentHtml != null && ! contentHtml.equals("") ? View.VISIBLE : View.GONE);
    }


    private static String escapeForJsString(String value) {
        StringBuilder escaped = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\') {
                escaped.append("\\\\");
            } else if (c == '\'') {
                escaped.append("\\'");
            } else if (c == '"') {
                escaped.append("\\\"");
            } else if (c == '\n') {
                escaped.append("\\n");
            } else if (c == '\r') {
                escaped.append("\\r");
            } else if (c < 0x20 || c == 0x2028 || c == 0x2029) {
                escaped.append(String.format("\\u%04x", (int) c));
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }

    private String buildDateString(Date startAt, Date endAt, boolean isCourse) {
        SimpleDateFormat formatter = isCourse ? EVENT_COURSE_DATE_DISPLAY_FORMATTER : EVENT_DATE_DISPLAY_FORMATTER;
        StringBuilder dateText = new StringBuilder(((formatter.format(startAt))));
        dateText.append("〜");
        if (endAt != null) {
            // An end on the same calendar day as the start appends only the time, for example
            // "…〜12:30". Otherwise the full format is repeated. A null end leaves a trailing 〜.
            dateText.append(CHECK_SAME_DAY_FORMATTER.format(startAt).equals(CHECK_SAME_DAY_FORMATTER.format(endAt))
                            ? EVENT_SHORT_END_DATE_FORMATTER.format(endAt)
                            : formatter.format(endAt));
        }

        return dateText.toString();
    }


    private String getUrlForLine() {
        String title = getShareTitle();
        String url = getShareLink();
        // The extra share URL is added only when the share link is not already that same URL, so
        // it never appears twice.
        String hashtagUrl = url.equals("https://link.app.example/share")
                ? ""
                : "https://link.app.example/share";

        String urlForLine = "";

        // If UTF-8 encoding fails, the error is logged and "" is returned.
        try {
            urlForLine = "line://msg/text/" + URLEncoder.encode(title + " " + url + " " + hashtagUrl + " ", "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("[eventapp]", e.getMessage());
        }

        return urlForLine;
    }


    private void hideWaitingForReservationView() {
        hideEditView(this.waitingForReservationView);
    }

    private void hideEditView(ViewGroup editView) {

        // Fades out over 200 ms, then hides the view and removes it from the container. Cancelling
        // takes the same path, so the view never stays half-faded in the layout.
        ObjectAnimator animation = ObjectAnimator.ofFloat(editView, "alpha", 1, 0);
        animation.setDuration(200);
        final ViewGroup fView = editView;
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // nop
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hideAndRemoveView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                hideAndRemoveView();
            }

            private void hideAndRemoveView() {
                if (fView != null) {
                    fView.setVisibility(View.INVISIBLE);
                    if (eventDetailContainerView != null) {
                        eventDetailContainerView.removeView(editView);
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // nop
            }
        });
        animation.start();
    }



}
