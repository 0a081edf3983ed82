package net.torberia.event;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.grantland.widget.AutofitHelper;

import net.torberia.R;
import net.torberia.article.PropertyAnimations;
import net.torberia.common.BaseFragmentActivity;
import net.torberia.common.BaseProductItem;
import net.torberia.common.OnCompleteListener;
import net.torberia.common.TorberiaUtils;
import net.torberia.common.SortableListView;
import net.torberia.purchase.PurchaseRepository;

public class EventDetailActivity extends BaseFragmentActivity implements ColorPickerDialogListener, SortableListView.DragListener, PurchaseRepository.ProductSeller, PurchaseRepository.ProductRestorer {
    HandShakeEventCellObject targetEvent;
    private boolean editingEvent = false;
    private boolean isGettingPriceInfo = false;
    ProgressBar progressBar;
    private List<String> eventDatesArray;

    private List<Map<String, Object>> ticketMasterArray;

    /**
     * Rebuilds the price rows from scratch on every call. It is synchronized on the activity, so
     * two callers cannot interleave the clear and the adds on the same container.
     */
    private synchronized void setupTicketPriceInfo(final List<BaseProductItem> baseProductItemList) {
        final ViewGroup priceDescContainerView = (ViewGroup) this.findViewById(R.id.priceDescContainerView);
        priceDescContainerView.removeAllViews();

        // Collects the price of every ticket that got a row. It is used only to decide the coupon
        // area's visibility below.
        final List<Integer> tempPriceArray = new ArrayList<>();

        // Placeholder events and events without tickets add no rows. The price list then stays
        // empty, so the coupon area is shown unless coupons are refused.
        if ((!targetEvent.isNeedsPlaceHolderDisplay()) && (targetEvent.getTickets() != null)) {
            for (Map<String, Object> ticket : targetEvent.getTickets()) {
                // A ticket rejected here gets neither a row nor a price entry, so it does not
                // count toward the single-free-ticket rule.
                if (!isInvalidExclusiveTicket(ticket)) {
                    LinearLayout tempLayout = new LinearLayout(this);
                    tempLayout.setOrientation(LinearLayout.HORIZONTAL);
                    tempLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    ((LinearLayout) priceDescContainerView).addView(tempLayout);

                    TextView priceTextView = new TextView(this);
                    // Each shown ticket must carry an Integer under "price". The unboxing cast
                    // throws on a missing key or another type.
                    int ticketPriceNumber = (int) ticket.get("price");
                    tempPriceArray.add(ticketPriceNumber);

                    // A zero price uses a fixed label and skips the product lookup, so free
                    // tickets need no matching product item.
                    if (ticketPriceNumber == 0) {
                        priceTextView.setText("無料");
                    } else {
                        priceTextView.setText(getPriceLocal(baseProductItemList, ticketPriceNumber));
                    }

                    priceTextView.setTextColor(ContextCompat.getColor(this, R.color.base_color_text_black));
                    priceTextView.setTextSize(21);
                    priceTextView.setTypeface(priceTextView.getTypeface(), Typeface.BOLD);
                    // The fixed 100dp width keeps prices right-aligned in a column across rows.
                    // Autofit shrinks longer prices to that width.
                    priceTextView.setLayoutParams(new LinearLayout.LayoutParams(TorberiaUtils.dpToPx(this, 100), ViewGroup.LayoutParams.WRAP_CONTENT));
                    priceTextView.setGravity(Gravity.RIGHT);

                    AutofitHelper.create(priceTextView);

                    tempLayout.addView(priceTextView);

                    TextView priceDescTextView = new TextView(this);

                    String ticketDesc = (String) ticket.get("desc");
                    priceDescTextView.setText(ticketDesc);


                    priceDescTextView.setTextColor(ContextCompat.getColor(this, R.color.base_color_text_black));
                    priceDescTextView.setTextSize(19);

                    LinearLayout.LayoutParams descLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Left margin of 10dp separates the description from the price column. 2dp top
                    // and bottom keep rows apart.
                    descLayoutParams.setMargins(TorberiaUtils.dpToPx(this, 10), TorberiaUtils.dpToPx(this, 2), TorberiaUtils.dpToPx(this, 0), TorberiaUtils.dpToPx(this, 2));
                    priceDescTextView.setLayoutParams(descLayoutParams);

                    AutofitHelper.create(priceTextView);

                    tempLayout.addView(priceDescTextView);

                    // The null check comes before unboxing, so a ticket without "exclusive" counts
                    // as not exclusive.
                    if ((ticket.get("exclusive") != null)
                            && ((boolean) ticket.get("exclusive")))
                    {
                        // This notice goes into the outer container, not the ticket row. It
                        // appears on its own line below the ticket, indented 40dp.
                        TextView requireTicketTextView = new TextView(this);
                        requireTicketTextView.setText("※今なら、このレッスンを独占できます！");
                        requireTicketTextView.setTextColor(ContextCompat.getColor(this, R.color.pl_badge_color));
                        requireTicketTextView.setTextSize(13);
                        requireTicketTextView.setTypeface(requireTicketTextView.getTypeface(), Typeface.BOLD);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(TorberiaUtils.dpToPx(this, 40), TorberiaUtils.dpToPx(this, 0), TorberiaUtils.dpToPx(this, 0), TorberiaUtils.dpToPx(this, 0));
                        requireTicketTextView.setLayoutParams(layoutParams);

                        AutofitHelper.create(requireTicketTextView);

                        ((LinearLayout) priceDescContainerView).addView(requireTicketTextView);
                    }
                }
            }
        }

        // The coupon area is hidden for a single free ticket or when coupons are not accepted
        boolean hideCouponBackgroundView = (tempPriceArray.size() == 1) && (tempPriceArray.get(0) == 0);
        if (!targetEvent.isAcceptCoupon()) {
            hideCouponBackgroundView = true;
        }
        // Example: prices [0] hide the area, while [0, 0] or [500] leave it visible. In every case
        // a refused coupon hides it.
        this.findViewById(R.id.couponBackgroundView).setVisibility(hideCouponBackgroundView ? View.GONE : View.VISIBLE);

        // Runs whether or not the coupon area is visible.
        setupCouponInfo();
    }

    /**
     * Index 0 is a prompt, not a reason. The spinner starts on it, so selection 0 means nothing
     * has been chosen yet.
     */
    private static String[] CHANGE_DATES_REASON = new String[]{"選択して下さい", "先生都合", "生徒都合", "登録ミス"};
    /**
     * Resets the price area, then either shows placeholder text or starts the price fetch. This
     * method builds no price rows itself.
     */
    private void setupTicketView() {
        boolean isTicketPriceValid = (targetEvent.getTickets() != null) && (targetEvent.getTickets().size() > 0);

        TextView ticketPlaceHolderTextView = this.findViewById(R.id.ticketPlaceHolderTextView);
        // The placeholder text stays visible when there are no tickets or the event is a
        // placeholder.
        ticketPlaceHolderTextView.setVisibility((isTicketPriceValid && !targetEvent.isNeedsPlaceHolderDisplay()) ? View.GONE : View.VISIBLE);

        // Hidden here until setupTicketPriceInfo lays out the rows and decides the final
        // visibility.
        this.findViewById(R.id.couponBackgroundView).setVisibility(View.GONE);

        ViewGroup couponContainerView = this.findViewById(R.id.priceDescContainerView);
        couponContainerView.removeAllViews();

        if (targetEvent.isNeedsPlaceHolderDisplay()) {
            couponContainerView.setVisibility(View.GONE);
            ticketPlaceHolderTextView.setTextColor(ContextCompat.getColor(this, R.color.event_placeholder_color));
            ticketPlaceHolderTextView.setText("自動設定されます");
            return;
        }

        if (isTicketPriceValid) {
            couponContainerView.setVisibility(View.VISIBLE);
            ticketPlaceHolderTextView.setTextColor(ContextCompat.getColor(this, R.color.base_color_text_black));

            // The price fetch starts only once the ticket master list is present, either now or in
            // the load callback.
            if ((ticketMasterArray == null) || (ticketMasterArray.size() == 0)) {
                loadTicketMaster(new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        startToGetPriceInfo();
                    }
                });
            } else {
                startToGetPriceInfo();
            }
        } else {
            couponContainerView.setVisibility(View.GONE);
            ticketPlaceHolderTextView.setTextColor(ContextCompat.getColor(this, R.color.event_placeholder_color));
            ticketPlaceHolderTextView.setText("価格を設定してください");
        }
    }

    private void setupTitleView() {
        TextView titleTextView = this.findViewById(R.id.titleTextView);

        // An empty title is treated the same as a missing one.
        boolean isTitleValid = (targetEvent.getEventTitle() != null) && (!targetEvent.getEventTitle().equals(""));

        if (targetEvent.isNeedsPlaceHolderDisplay()) {
            titleTextView.setText("自動設定されます");
        } else {
            titleTextView.setText(isTitleValid ? targetEvent.getEventTitle() : "タイトルを設定してください");
        }

        boolean isTitleColorGray = targetEvent.isNeedsPlaceHolderDisplay() || (!isTitleValid);
        titleTextView.setTextColor(ContextCompat.getColor(this, isTitleColorGray ? R.color.event_placeholder_color : R.color.event_black_text_color));
    }

    private void setupUpperView() {
        ViewGroup tagLevelBackgroundView = this.findViewById(R.id.tagLevelBackgroundView);

        boolean isLevelValid = targetEvent.getLevels() != null && targetEvent.getLevels().size() > 0;
        // While editing, the level tag stays visible even without levels, so its placeholder can
        // be shown.
        tagLevelBackgroundView.setVisibility(
                isLevelValid || editingEvent ? View.VISIBLE : View.GONE
        );

        final TextView tagLevelTextView = this.findViewById(R.id.tagLevelTextView);
        boolean isBold = false;

        if (targetEvent.isNeedsPlaceHolderDisplay()) {
            tagLevelTextView.setText("自動設定");
            tagLevelBackgroundView.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corner_event_tag_level_placeholder));
        } else {
            tagLevelTextView.setText(isLevelValid ? TorberiaUtils.formatLevels(targetEvent.getLevels(), isBold) : "対象レベル");
            tagLevelBackgroundView.setBackground(ContextCompat.getDrawable(this, isLevelValid ? R.drawable.rounded_corner_event_tag_level : R.drawable.rounded_corner_event_tag_level_placeholder));
        }

        ViewGroup tagCourseBackgroundView = this.findViewById(R.id.tagCourseBackgroundView);
        // INVISIBLE rather than GONE keeps the tag's space, so the neighbouring tags do not shift.
        tagCourseBackgroundView.setVisibility(
                TorberiaUtils.hasValidCourseDates(targetEvent) ? View.VISIBLE : View.INVISIBLE
        );
        if (tagCourseBackgroundView.getVisibility() == View.VISIBLE) {
            TextView tagCourseTextView = this.findViewById(R.id.tagCourseTextView);
            // The count adds one to the extra course dates. Example: 3 course dates give "全4回".
            tagCourseTextView.setText(
                    "コース(全" + String.valueOf(targetEvent.getCourseDates().size() + 1) + "回)"
            );
        }

        ViewGroup eventOnlineTagBackgroundView = this.findViewById(R.id.tagOnlineBackgroundView);
        eventOnlineTagBackgroundView.setVisibility(
                targetEvent.isOnline() ? View.VISIBLE : View.GONE
        );

        ViewGroup partnerOnlineTagBackgroundView = this.findViewById(R.id.tagPartnerBackgroundView);
        partnerOnlineTagBackgroundView.setVisibility(
                targetEvent.isPartner() ? View.VISIBLE : View.GONE
        );
    }

    final void setupVenueView() {
        ImageButton openMapButton = this.findViewById(R.id.openMapButton);
        // Starts hidden. Only the branches that show a linked address or URL make it visible
        // again.
        openMapButton.setVisibility(View.INVISIBLE);

        // Affiliate users who are not teachers see no venue at all. The early return also skips
        // attaching the long-click copy.
        if (TorberiaUtils.isAffiliateUser(this) && !TorberiaUtils.isTeacher(TorberiaUtils.getUserObject(this).getLevel())) {
            this.findViewById(R.id.venueContainerView).setVisibility(View.GONE);
            return;
        }

        TextView venueDisplayNameTextView = this.findViewById(R.id.venueDisplayNameTextView);
        TextView venueAddressTextView = this.findViewById(R.id.venueAddressTextView);

        if (targetEvent.isOnline()) {
            String zoomName = targetEvent.isZoomWebinar() ? "[アプリ開催(Webinar)]" : "[アプリ開催]";
            venueDisplayNameTextView.setText(zoomName);

            // For online events an unpublished event shows a notice. After publishing, only the
            // owner in edit mode sees the URL, and a zero lesson number leaves the text empty.
            if (!TorberiaUtils.hasPublishAt(targetEvent)) {
                venueAddressTextView.setText("※公開するとレッスン用のURLが発行されます");
            } else if (targetEvent.isOwned() && editingEvent) {
                if (targetEvent.getZoomLessonNumber() == 0) {
                    venueAddressTextView.setText("");
                } else {
                    SpannableString spannable = new SpannableString(buildZoomUrl());
                    spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);

                    venueAddressTextView.setText(spannable);

                    openMapButton.setVisibility(View.VISIBLE);
                }
            } else {
                venueAddressTextView.setText("");
            }
        } else {
            boolean isVenueDisplayNameValid = (targetEvent.getVenueDisplayName() != null) && (!targetEvent.getVenueDisplayName().equals(""));
            if (isVenueDisplayNameValid) {
                venueDisplayNameTextView.setTextColor(ContextCompat.getColor(this, R.color.base_color_text_black));
                venueDisplayNameTextView.setText(targetEvent.getVenueDisplayName());
            } else {
                venueDisplayNameTextView.setTextColor(ContextCompat.getColor(this, R.color.event_placeholder_color));
                venueDisplayNameTextView.setText("場所を設定してください");
            }

            boolean isVenueAddressValid = (targetEvent.getVenueAddress() != null) && (!targetEvent.getVenueAddress().equals(""));
            if (isVenueAddressValid) {
                SpannableString spannable = new SpannableString(targetEvent.getVenueAddress());
                spannable.setSpan(new UnderlineSpan(), 0, spannable.length(), 0);

                venueAddressTextView.setText(spannable);

                openMapButton.setVisibility(View.VISIBLE);
            } else {
                venueAddressTextView.setText("");
                openMapButton.setVisibility(View.INVISIBLE);
            }
        }

        // A long press copies the lesson URL for online events only. For others it returns false,
        // so default long-click handling proceeds.
        venueAddressTextView.setLongClickable(true);
        venueAddressTextView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (targetEvent.isOnline()) {
                    ClipboardManager clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("text_data", buildZoomUrl()));
                    Toast.makeText(EventDetailActivity.this, "クリップボードにコピーしました", Toast.LENGTH_LONG).show();
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    private ViewGroup eventDetailContainerView;
    private ViewGroup editPersonalInfoView, saveChangeDatesReasonView, waitingForReservationView;

    private void showEditPersonalInfoView() {
        // The container is looked up once and cached for the overlay views.
        if (eventDetailContainerView == null) eventDetailContainerView = this.findViewById(R.id.eventDetailContainerView);
        editPersonalInfoView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.edit_personal_info_view, null);
        editPersonalInfoView.setVisibility(View.INVISIBLE);
        eventDetailContainerView.addView(editPersonalInfoView);

        EditText inputEditText = editPersonalInfoView.findViewById(R.id.inputEditText);
        // Hides the soft keyboard as soon as the field loses focus.
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        showEditView(editPersonalInfoView);
    }

    private void showEditView(ViewGroup adjustPriceView) {
        // Alpha is set to 0 before VISIBLE so the view does not flash at full opacity before the
        // 200 ms fade-in.
        adjustPriceView.setAlpha(0);
        adjustPriceView.setVisibility(View.VISIBLE);
        PropertyAnimations.animateFloatProperty(adjustPriceView, "alpha", new float[]{0.0f, 1.0f}, 200L);
    }

    private void showSaveChangeDatesReasonView() {
        if (eventDetailContainerView == null) eventDetailContainerView = this.findViewById(R.id.eventDetailContainerView);
        saveChangeDatesReasonView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.save_change_dates_reason_view, null);
        saveChangeDatesReasonView.setVisibility(View.INVISIBLE);
        eventDetailContainerView.addView(saveChangeDatesReasonView);

        Spinner reasonSpinner = saveChangeDatesReasonView.findViewById(R.id.reasonSpinner);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAdapter.addAll(CHANGE_DATES_REASON);
        reasonSpinner.setAdapter(spinnerAdapter);
        reasonSpinner.setSelection(0);

        EditText inputEditText = saveChangeDatesReasonView.findViewById(R.id.inputEditText);
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        showEditView(saveChangeDatesReasonView);
    }

    private void showSelectEventCategoryListViewController(boolean showNonTemplateCategory, boolean showPlaceHolderTemplateCategory) {
        // From here on, touching outside the window no longer finishes this activity.
        setFinishOnTouchOutside(false);
        Intent intent = new Intent(getApplicationContext(), SelectEventCategoryListActivity.class);
        intent.putExtra("keyForLoadTemplate", true);
        intent.putExtra("keyShowCancelButton", true);
        intent.putExtra("keyShowNonTemplateCategory", showNonTemplateCategory);
        intent.putExtra("keyShowPlaceHolderTemplateCategory", showPlaceHolderTemplateCategory);
        // null is passed when the event has no other owner.
        intent.putExtra("otherOwnerUser", targetEvent.getOtherOwnerUser() != null ? targetEvent.getOtherOwnerUser().getSerializableObject() : null);
        selectEventCategoryListActivityLauncher.launch(intent);
    }

    private void showWaitingForReservationView() {
        if (eventDetailContainerView == null) eventDetailContainerView = (ViewGroup) findViewById(R.id.eventDetailContainerView);
        waitingForReservationView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.waiting_for_reservation_view, null);
        waitingForReservationView.setVisibility(View.INVISIBLE);
        eventDetailContainerView.addView(waitingForReservationView);
        // Shown at once at full opacity, with no fade, unlike the edit overlays.
        waitingForReservationView.setAlpha(1);
        waitingForReservationView.setVisibility(View.VISIBLE);
    }

    /**
     * A plain string sort. It is chronological only if every entry uses the same zero-padded,
     * largest-unit-first format.
     */
    private void sortEventDatesArray() {
        Collections.sort(eventDatesArray, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                String d1 = (String) o1;
                String d2 = (String) o2;
                return d1.compareTo(d2);
            }
        });
    }

    private void startToGetPriceInfo() {
        // Set before the fetch is started. This activity is registered as the seller first, so the
        // request is made with it in place.
        isGettingPriceInfo = true;

        PurchaseRepository.setSeller(this);
        PurchaseRepository.fetchItems(getBaseProductItemList());
    }

    /**
     * Asks the server to return the event to draft. The button and progress bar are reset whether
     * or not the call fails.
     */
    final void unpublishEvent() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("eventName", targetEvent.getName());

        ParseCloud.callFunctionInBackground("unPublishEvent", params, new FunctionCallback<Map<String, Object>>() {
            @Override
            public void done(Map<String, Object> object, ParseException e) {
                handleSaveResult(e);
            }

            private void handleSaveResult(ParseException e) {
                Button applyButton = findViewById(R.id.applyButton);
                applyButton.setEnabled(true);
                progressBar.setVisibility(View.GONE);

                if (e != null) {
                    Log.e("[torberia]", "unPublishEventでエラーが発生しました", e);
                    Toast.makeText(EventDetailActivity.this, "処理に失敗しました。時間をおいて、再度試してください。", Toast.LENGTH_LONG).show();
                } else {
                    // Publish dates and lesson data are cleared locally before the views are
                    // rebuilt, because setupVenueView and the apply-button setup read them.
                    targetEvent.setPublishAt(null);
                    targetEvent.setCloseAt(null);
                    targetEvent.setZoomLessonNumber(0L);
                    targetEvent.setZoomUrl("");
                    targetEvent.setZoomPasscode("");
                    Toast.makeText(EventDetailActivity.this, "ドラフトに戻しました", Toast.LENGTH_LONG).show();

                    setupVenueView();
                    setupApplyButtonState();
                    setupApplyBackgroundView();

                    // Refreshes the list page so it reflects the draft state.
                    refreshListPage(targetEvent.isPlaceHolder());
                }
            }
        });
    }

}
