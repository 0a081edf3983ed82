package net.torberia.event;

import android.support.v4.media.e_2;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.belrozo.videobox.util.photopicker.f_2;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import me.grantland.widget.AutofitHelper;

import net.torberia.R;
import net.torberia.common.BaseFragmentActivity;
import net.torberia.common.TorberiaUtils;
import net.torberia.common.SortableListView;
import net.torberia.handshake.HandShakeUserCellObject;
import net.torberia.purchase.PurchaseRepository;

/**
 * Event detail screen. It decides the state of the apply button, publish scheduling, hide flag,
 * coupon summary, content HTML and dates from targetEvent and the current user.
 */
public class EventDetailActivity extends BaseFragmentActivity implements ColorPickerDialogListener, SortableListView.DragListener, PurchaseRepository.ProductSeller, PurchaseRepository.ProductRestorer {
    private boolean editingEvent = false;
    /**
     * Stays false until the user's event passes are refreshed. While false, the book button shows
     * a disabled loading state.
     */
    private boolean refreshedUserEventPass = false;
    HandShakeEventCellObject targetEvent;
    private HandShakeUserCellObject targetTeacher;
    private Map<String, Map> ticketGroupMaster;
    /**
     * Remaining monthly coupon count per pass group. It is written both synchronously and from
     * server callbacks.
     */
    private HashMap<String, Integer> thisMonthRemainCouponCount = new HashMap<>();


    // ビュー領域
    final void setupApplyBackgroundView() {
        // 公開予約状態確認
        boolean setPublishAtEnable = false;
        boolean setPublishAtChecked = false;
        // The publish-at checkbox is editable only while no publish time is set. A future publish
        // time shows it checked but locked. A past one shows it unchecked and locked.
        if (TorberiaUtils.hasPublishAt(targetEvent)) {
            if (new Date().after(targetEvent.getPublishAt())) {
                setPublishAtEnable = false;
                setPublishAtChecked = false;
            } else {
                setPublishAtEnable = false;
                setPublishAtChecked = true;
            }
        } else {
            setPublishAtEnable = true;
            setPublishAtChecked = false;
        }
        ViewGroup setPublishAtCheckBoxContainerView = findViewById(R.id.setPublishAtCheckBoxContainerView);
        CheckBox setPublishAtCheckBox = findViewById(R.id.setPublishAtCheckBox);
        ViewGroup publishAtPickerViewContainerView = findViewById(R.id.publishAtPickerViewContainerView);
        Button publishAtDateButton = findViewById(R.id.publishAtDateButton);
        Button publishAtTimeButton = findViewById(R.id.publishAtTimeButton);

        // The listener is attached before setChecked, so checking it here already refreshes the
        // apply button.
        setPublishAtCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ViewGroup publishAtPickerViewContainerView = findViewById(R.id.publishAtPickerViewContainerView);
                publishAtPickerViewContainerView.setVisibility(b ? View.VISIBLE : View.GONE);
                setupApplyButtonState();
            }
        });
        setPublishAtCheckBox.setChecked(setPublishAtChecked);
        publishAtPickerViewContainerView.setVisibility(setPublishAtCheckBox.isChecked() ? View.VISIBLE : View.GONE);

        Calendar c = Calendar.getInstance();
        // The pickers default to the current time unless an existing publish time is being shown.
        if (publishAtPickerViewContainerView.getVisibility() == View.VISIBLE && setPublishAtCheckBox.isChecked() && targetEvent.getPublishAt() != null) {
            c.setTime(targetEvent.getPublishAt());
        }
        // Calendar.MONTH is zero-based and is passed on unchanged.
        setupPublishAtDateButtonText(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        setupPublishAtTimeButtonText(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));

        setPublishAtCheckBox.setEnabled(setPublishAtEnable);
        publishAtDateButton.setEnabled(setPublishAtEnable);
        publishAtTimeButton.setEnabled(setPublishAtEnable);

        CheckBox hideEventListCheckBox = findViewById(R.id.hideEventListCheckBox);
        ViewGroup hideEventListCheckBoxContainerView = findViewById(R.id.hideEventListCheckBoxContainerView);
        // Hide and publish-at controls appear only when editing an event this user owns.
        boolean isHidden = !editingEvent || !targetEvent.isOwned();
        hideEventListCheckBox.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        hideEventListCheckBoxContainerView.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        setPublishAtCheckBoxContainerView.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        if (setPublishAtCheckBoxContainerView.getVisibility() == View.VISIBLE) {
            // Publish-at additionally requires organization membership.
            setPublishAtCheckBoxContainerView.setVisibility(TorberiaUtils.isOrganizationMember(this) ? View.VISIBLE : View.GONE);
        }
        publishAtPickerViewContainerView.setVisibility(setPublishAtCheckBoxContainerView.getVisibility() == View.VISIBLE && setPublishAtCheckBox.isChecked() ? View.VISIBLE : View.GONE);

        // 中止・中止理由
        TextView cancelledDescriptionTextView = findViewById(R.id.cancelledDescriptionTextView);
        // The cancel reason shows only when viewing a cancelled event, never while editing, and
        // only when the reason is non-empty.
        cancelledDescriptionTextView.setVisibility(editingEvent == false && targetEvent.isCancelled() && targetEvent.getCancelDescription() != null && !targetEvent.getCancelDescription().equals("") ? View.VISIBLE : View.GONE);

        if (cancelledDescriptionTextView.getVisibility() == View.VISIBLE) {

            // The text is replaced with the underlined version only when a cancel link is present.
            if (targetEvent.getCancelLinkUrl() != null && !targetEvent.getCancelLinkUrl().equals("")) {
                SpannableString cancelText = new SpannableString(e_2.a("\u203B").append(targetEvent.getCancelDescription()).toString());
                cancelText.setSpan(new UnderlineSpan(), 0, cancelText.length(), 0);
                cancelledDescriptionTextView.setText(cancelText);
            }
        }

        // 非表示
        hideEventListCheckBox.setChecked(targetEvent.isHideOnEventList());
        hideEventListCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                targetEvent.setHideOnEventList(b);
                // Every toggle saves the event in the background with no completion callback.
                saveEventInBackground(null);
            }
        });
    }

    final void setupApplyButtonState() {
        Button applyButton = findViewById(R.id.applyButton);
        // Visibility and enabled state are reset on each call because the branches below only ever
        // disable.
        applyButton.setVisibility(View.VISIBLE);
        applyButton.setEnabled(true);
        // Cancelled takes priority over every other state, including editing.
        if (targetEvent.isCancelled()) {
            applyButton.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corner_button_grey_50));
            applyButton.setText("開催中止");
            applyButton.setEnabled(false);
        } else if (editingEvent) {
            if (TorberiaUtils.hasPublishAt(targetEvent)) {
                if (TorberiaUtils.isStartingSoon(targetEvent)) {
                    applyButton.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corner_button_teacher_50));
                    applyButton.setText("参加する");
                } else {
                    applyButton.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corner_button_grey_50));
                    applyButton.setText("ドラフトに戻す");
                }
            } else {
                applyButton.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corner_button_teacher_50));
                ViewGroup setPublishAtCheckBoxContainerView = findViewById(R.id.setPublishAtCheckBoxContainerView);
                CheckBox setPublishAtCheckBox = findViewById(R.id.setPublishAtCheckBox);
                // "予約公開する" appears only when the publish-at checkbox is visible, enabled and
                // checked. It is enabled only when no publish time is set yet.
                applyButton.setText(setPublishAtCheckBoxContainerView.getVisibility() == View.VISIBLE && setPublishAtCheckBox.isEnabled() && setPublishAtCheckBox.isChecked() ? "予約公開する" : "公開する");
            }
        } else {
            if (targetEvent.isReserved()) {
                if (TorberiaUtils.isStartingSoon(targetEvent)) {
                    applyButton.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corner_button_teacher_50));
                    applyButton.setText("参加する");
                } else {
                    // A review is offered only when the user attended, has not reviewed, and a
                    // review URL exists. Otherwise an attended event shows as finished.
                    if (targetEvent.isAttended() && !targetEvent.isReviewed() && targetEvent.getReviewUrl() != null && !targetEvent.getReviewUrl().equals("")) {
                        applyButton.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corner_button_50));
                        applyButton.setText("レビューする");
                    } else if (targetEvent.isAttended() && (targetEvent.isReviewed() || (!targetEvent.isReviewed() && (targetEvent.getReviewUrl() == null || targetEvent.getReviewUrl().equals(""))))) {
                        applyButton.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corner_button_grey_50));
                        applyButton.setText("終了");
                        applyButton.setEnabled(false);
                    } else {
                        applyButton.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corner_button_grey_50));
                        applyButton.setText("予約済み");
                        applyButton.setEnabled(false);
                    }
                }
            } else if (targetEvent.getMaxParticipants() > 0 && (targetEvent.getBoughtCount() >= targetEvent.getMaxParticipants() || targetEvent.isBoughtExclusiveTicket())) {
                applyButton.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corner_button_grey_50));
                applyButton.setText("満席");
                applyButton.setEnabled(false);
            } else if (TorberiaUtils.hasPublishAt(targetEvent) || TorberiaUtils.isTeacher(TorberiaUtils.getUserObject(this).getUser())) {
                if (refreshedUserEventPass == false) {
                    applyButton.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corner_button_grey_50));
                    applyButton.setText("チケット情報の取得中...");
                    applyButton.setEnabled(false);
                } else {
                    applyButton.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corner_button_50));
                    applyButton.setText("予約する");
                }
            } else {
                applyButton.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corner_button_grey_50));
                applyButton.setText("準備中");
                applyButton.setEnabled(false);
            }
        }
    }

    private void setupContentView(boolean fetchFromNetwork) {
        ViewGroup contentContainerView = findViewById(R.id.sellAllContentHtmlGradientLayerContainerView);
        contentContainerView.setVisibility(View.GONE);
        if (fetchFromNetwork) {
            Map<String, String> params = new HashMap<>();
            params.put("eventName", targetEvent.getName());
            ParseCloud.callFunctionInBackground("getEventContent", params, new FunctionCallback<Map<String, Object>>() {
                @Override
                public void done(Map<String, Object> resultMap, ParseException e) {
                    String html = "";
                    if (e == null && resultMap != null && resultMap.size() > 0) {
                        html = resultMap.get("contentHtml") == null ? "" : ((String) resultMap.get("contentHtml")).replaceAll("\\\\n", "\n");
                        // The cleaned HTML is stored on the event so a later call without network
                        // reuses it.
                        targetEvent.setContentHtml(html
                                .replaceAll("\n", "")
                                .replaceAll("\'", "&apos;")
                        );
                        html = targetEvent.getContentHtml();
                    }
                    // On error or an empty reply, an empty string is loaded and the stored content
                    // is left unchanged.
                    loadContentHtml(html);
                }
            });
        } else {
            loadContentHtml(targetEvent.getContentHtml());
        }
    }

    /**
     * クーポンの表示を更新する
     */
    private void setupCouponInfo() {
        ViewGroup couponBackgroundView = findViewById(R.id.couponBackgroundView);
        boolean isOrganizationMember = TorberiaUtils.isOrganizationMember(this);
        // Runs only when the coupon view is visible or the user is an organization member.
        // Organization members never have the text written.
        if (couponBackgroundView.getVisibility() == View.VISIBLE || isOrganizationMember) {
            StringBuilder holdCouponInfoTextBuilder = new StringBuilder("[保有チケット]");
            boolean couponExistance = false;
            List<Map> eventPasses = TorberiaUtils.getUserObject(this).getUser().getList("eventPass");
            if (eventPasses != null) {
                String todayNumber = f_2.a(TorberiaUtils.compactDateFormatC);
                // The user's eventPass list is sorted in place. This order decides the order of
                // type "1" and expired type "2" lines.
                Collections.sort(eventPasses, TorberiaUtils.expireDateComparator);
                for (Map eventPass : eventPasses) {
                    String eventPassType = (String) eventPass.get("type");
                    String eventPassGroup = (eventPass.get("group") != null ? (String) eventPass.get("group") : "");

                    if (eventPassType.equals("1")) {
                        // Type "1" passes stay valid through the expireDate day itself. Both
                        // values must parse as integers in the same digit form, or parseInt
                        // throws.
                        if (Integer.parseInt(todayNumber) <= Integer.parseInt((String) eventPass.get("expireDate"))) {
                            // Unboxing throws if the pass has no remainCount.
                            int remainCount = (Integer) eventPass.get("remainCount");
                            String sort1 = TorberiaUtils.getDisplayName(ticketGroupMaster, eventPassType, eventPassGroup, this);
                            holdCouponInfoTextBuilder.append("\n  " + TorberiaUtils.formatExpiryLabel((String) eventPass.get("expireDate"), sort1, remainCount));
                            couponExistance = true;
                        }
                    } else if (eventPassType.equals("2")) {
                        SimpleDateFormat expireFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                        Date expireDateWithTime;
                        try {
                            // A type "2" pass counts as valid through 23:59:59 of its expireDate
                            // day, in the device time zone. A pass whose expireDate does not parse
                            // is skipped: it gets no line and no entry in
                            // thisMonthRemainCouponCount.
                            expireDateWithTime = expireFormat.parse(((String) eventPass.get("expireDate")) + "235959");
                        } catch (Exception e) {
                            continue;
                        }
                        Date now = new Date();
                        if (now.after(expireDateWithTime)) {
                            // A monthly pass past its expiry always shows 0 remaining, and no
                            // server count is requested for it.
                            thisMonthRemainCouponCount.put(eventPassGroup, 0);
                            String sort1 = TorberiaUtils.getDisplayName(ticketGroupMaster, eventPassType, eventPassGroup, this);
                            holdCouponInfoTextBuilder.append("\n  " + TorberiaUtils.formatExpiryLabel((String) eventPass.get("expireDate"), sort1, thisMonthRemainCouponCount.get(eventPassGroup).intValue()));
                        } else {
                            Date startDate;
                            {
                                // The window start is one month and one day before the expiry
                                // moment. For example, expiry at the 20th, 23:59:59 gives a start
                                // of the 19th of the month before, 23:59:59.
                                Calendar c = Calendar.getInstance();
                                c.setTime(expireDateWithTime);
                                c.add(Calendar.MONTH, -1);
                                c.add(Calendar.DATE, -1);
                                startDate = c.getTime();
                            }
                            boolean isSkipped = false;
                            // Step back one whole month at a time until the start is not after
                            // now, so the window always contains the current time.
                            while (now.before(startDate)) {
                                Calendar c = Calendar.getInstance();
                                c.setTime(startDate);
                                c.add(Calendar.MONTH, -1);
                                startDate = c.getTime();
                                isSkipped = true;
                            }
                            // The end is start plus one month, plus one day only when no step back
                            // happened. Without a step back this returns to the expiry moment,
                            // unless month-end clamping shifts the day.
                            Date endDate;
                            {
                                Calendar c = Calendar.getInstance();
                                c.setTime(startDate);
                                c.add(Calendar.MONTH, +1);
                                if (!isSkipped) {
                                    c.add(Calendar.DATE, +1);
                                }
                                endDate = c.getTime();
                            }

                            Map<String, Object> params = new HashMap<>();
                            params.put("appType", 1);
                            params.put("startDate", startDate);
                            params.put("endDate", endDate);
                            params.put("timeZone", TimeZone.getDefault().getID());
                            params.put("version", TorberiaUtils.getAppVersion(this));
                            ParseCloud.callFunctionInBackground("countUsedMonthlyLimitCoupon", params, new FunctionCallback<HashMap<String, Integer>>() {
                                @Override
                                public void done(HashMap<String, Integer> resultMap, ParseException e) {
                                    if (e != null) {
                                        Log.e("[torberia]", "handShakeNowでエラーが発生しました", e);
                                    } else {
                                        int j = 0;
                                        if (resultMap.get(eventPassGroup) != null)
                                            j = resultMap.get(eventPassGroup);
                                        int remainCount = (Integer) eventPass.get("remainCount");
                                        // Remaining count is remainCount minus the count used in
                                        // the window, floored at 0. For example, 4 and 1 give 3,
                                        // and 4 and 6 give 0. A group missing from the reply
                                        // counts as 0 used.
                                        thisMonthRemainCouponCount.put(eventPassGroup, remainCount - j);
                                        if (thisMonthRemainCouponCount.get(eventPassGroup) <= 0) {
                                            thisMonthRemainCouponCount.put(eventPassGroup, 0);
                                        }
                                        String sort1 = TorberiaUtils.getDisplayName(ticketGroupMaster, eventPassType, eventPassGroup, EventDetailActivity.this);
                                        String formatedDate = TorberiaUtils.compactDateFormatC.format(endDate);
                                        holdCouponInfoTextBuilder.append("\n  " + TorberiaUtils.formatExpiryLabel(formatedDate, sort1, thisMonthRemainCouponCount.get(eventPassGroup)));
                                        if (!isOrganizationMember) {
                                            TextView holdCouponInfoTextView = findViewById(R.id.holdCouponInfoTextView);
                                            holdCouponInfoTextView.setText(holdCouponInfoTextBuilder.toString());
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }

            // couponExistance is set only by unexpired type "1" passes. Without one, the header is
            // cleared here. Lines appended later by the callback then stand without it.
            if (!couponExistance) {
                holdCouponInfoTextBuilder.delete(0, holdCouponInfoTextBuilder.length());
            }
            if (!isOrganizationMember) {
                TextView holdCouponInfoTextView = findViewById(R.id.holdCouponInfoTextView);
                holdCouponInfoTextView.setText(holdCouponInfoTextBuilder.toString());
            }
        }
    }

    // セットアップ：レイアウト
    private void setupDatesView() {
        boolean hasDate = false;
        // Only startAt decides whether a date is shown. endAt may be null when passed on.
        if (targetEvent.getStartAt() != null) {
            hasDate = true;
        }
        TextView mainDateTextView = findViewById(R.id.firstDateTextView);
        if (hasDate) {
            mainDateTextView.setTextColor(ContextCompat.getColor(this, R.color.base_color_text_black));
            mainDateTextView.setText(buildDateString(targetEvent.getStartAt(), targetEvent.getEndAt(), false));
        } else {
            mainDateTextView.setTextColor(ContextCompat.getColor(this, R.color.event_placeholder_color));
            mainDateTextView.setText("開始日時、終了日時を設定してください");
        }
        LinearLayout courseDatesContainerView = findViewById(R.id.secondDateContainerView);
        // Clearing first keeps repeated calls from stacking duplicate course rows.
        courseDatesContainerView.removeAllViews();
        boolean showCourseDates = targetEvent.getCourseDates() != null && targetEvent.getCourseDates().size() > 0;
        if (showCourseDates) {
            courseDatesContainerView.setVisibility(View.VISIBLE);
            for (Map<String, Date> dates : targetEvent.getCourseDates()) {
                TextView courseTextView = new TextView(this);
                courseTextView.setText(buildDateString(dates.get("startAt"), dates.get("endAt"), true));

                courseTextView.setTextColor(ContextCompat.getColor(this, R.color.base_color_text_black));

                Pattern pattern = TorberiaUtils.articleUrlPattern;

                courseTextView.setTextSize(17);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(TorberiaUtils.dpToPx(this, 0.0F), TorberiaUtils.dpToPx(this, 2.0F), TorberiaUtils.dpToPx(this, 0.0F), TorberiaUtils.dpToPx(this, 2.0F));
                courseTextView.setLayoutParams(layoutParams);

                // 17 is the starting size. Autofit shrinks the text to fit the row width.
                AutofitHelper.create(courseTextView);
                courseDatesContainerView.addView(courseTextView);
            }
        } else {
            courseDatesContainerView.setVisibility(View.GONE);
        }

        ViewGroup arrangeSchedulePanelContainerView = findViewById(R.id.arrangeScheduleBackgroundView);
        // The arrange panel needs a loaded teacher whose extras allow it.
        boolean isTeacher = targetTeacher != null && TorberiaUtils.shouldShowArrange(this, targetTeacher.extras);
        arrangeSchedulePanelContainerView.setVisibility(isTeacher ? View.VISIBLE : View.GONE);

        Button arrangeScheduleButton = findViewById(R.id.acceptScheduleButton);
        // Already reserved events cannot request a schedule arrangement.
        if (targetEvent.isReserved()) {
            arrangeScheduleButton.setEnabled(false);
            arrangeScheduleButton.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corner_button_grey_40));
            arrangeScheduleButton.setText("既に予約済です");
        } else {
            arrangeScheduleButton.setEnabled(true);
            arrangeScheduleButton.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corner_button_40_event_sub));
            arrangeScheduleButton.setText("日程調整する");
        }
    }

}
