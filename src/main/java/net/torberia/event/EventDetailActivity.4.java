package net.torberia.event;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseConfig;
import com.parse.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.common.BaseFragmentActivity;
import net.torberia.common.TorberiaUtils;
import net.torberia.common.SortableListView;
import net.torberia.handshake.HandShakeUserCellObject;
import net.torberia.purchase.PurchaseRepository;

public class EventDetailActivity extends BaseFragmentActivity
        implements
        ColorPickerDialogListener,
        SortableListView.DragListener,
        PurchaseRepository.ProductSeller,
        PurchaseRepository.ProductRestorer {

    HandShakeEventCellObject targetEvent;
    private HandShakeUserCellObject targetTeacher;
    private List<Map<String, Object>> ticketMasterArray;
    private Map<String, Map> ticketGroupMaster;
    private boolean editingEvent = false;
    /**
     * 0 is partial saving; any other value is treated as course saving.
     */
    private int selectedMultipleDatesSaveType;
    private List<String> eventDatesArray;
    private ViewGroup editEventDatesView;

    /**
     * Values are used as view tags and as editButtonMap keys, so each section has at most one edit
     * button.
     */
    public enum EDIT_INDEX {
        EDIT_INDEX_TITLE_IMAGE, EDIT_INDEX_TAG_VIEW, EDIT_INDEX_TITLE, EDIT_INDEX_CONTENT, EDIT_INDEX_TEACHER_PROFILE, EDIT_INDEX_REVIEW, EDIT_INDEX_DATES, EDIT_INDEX_VENUE, EDIT_INDEX_TICKET,
        EDIT_INDEX_PARTICIPANT,
    }

    private List<ViewGroup> dotEditLineBackgroundViewList = new ArrayList<ViewGroup>();
    private Map<EDIT_INDEX, ImageButton> editButtonMap = new HashMap<EDIT_INDEX, ImageButton>();

    /**
     * Rebuilds the editing decorations from scratch each time, so it can be called on every mode
     * switch without duplicating lines or buttons.
     */
    private void setupEditingLayout() {
        ViewGroup saveEventButtonBackgroundView = (ViewGroup) findViewById(R.id.saveEventButtonBackgroundView);
        saveEventButtonBackgroundView.setVisibility(editingEvent ? View.VISIBLE : View.INVISIBLE);
        ImageButton editEventMainImageButton = (ImageButton) findViewById(R.id.editEventMainImageButton);
        editEventMainImageButton.setVisibility(editingEvent ? View.VISIBLE : View.INVISIBLE);
        // Even in editing mode the main image button is hidden for a placeholder event.
        if (editEventMainImageButton.getVisibility() == View.VISIBLE) {
            editEventMainImageButton.setVisibility(targetEvent.isPlaceHolder() ? View.INVISIBLE : View.VISIBLE);
        }
        ViewGroup previewButtonBackgroundView = (ViewGroup) findViewById(R.id.previewButtonBackgroundView);
        previewButtonBackgroundView.setVisibility(targetEvent.isOwned() ? View.VISIBLE : View.INVISIBLE);
        ViewGroup loadTemplateButtonBackgroundView = (ViewGroup) findViewById(R.id.loadTemplateButtonBackgroundView);
        loadTemplateButtonBackgroundView.setVisibility(targetEvent.isOwned() ? View.VISIBLE : View.INVISIBLE);

        ImageButton previewButton = (ImageButton) findViewById(R.id.previewButton);
        TextView previewTextView = (TextView) findViewById(R.id.previewTextView);
        ViewGroup bottomView = (ViewGroup) findViewById(R.id.bottomView);

        setupParticipantsView();
        // Previous dotted-line backgrounds are reset first. The title image keeps a transparent
        // background; every other section goes back to white.
        if (dotEditLineBackgroundViewList != null) {
            for (ViewGroup dotEditLineBackground :
                    dotEditLineBackgroundViewList) {
                if (dotEditLineBackground.getTag() == EDIT_INDEX.EDIT_INDEX_TITLE_IMAGE) {
                    dotEditLineBackground.setBackgroundColor(Color.TRANSPARENT);
                }
                else {
                    dotEditLineBackground.setBackgroundColor(Color.WHITE);
                }
            }
            dotEditLineBackgroundViewList.clear();
        }
        if (editButtonMap != null) {
            // Edit buttons are detached from their parents so the next pass can add fresh ones
            // without duplicates.
            for (ImageButton editButton : editButtonMap.values()) {
                ((ViewGroup) editButton.getParent()).removeView(editButton);
            }
            editButtonMap.clear();
        }
        if (editingEvent) {

            // The tag is set even for placeholders, though the button is then invisible.
            editEventMainImageButton.setTag(EDIT_INDEX.EDIT_INDEX_TITLE_IMAGE);
            dotEditLineBackgroundViewList = new ArrayList<ViewGroup>();
            // A placeholder event gets only the teacher profile and dates decorations; the other
            // sections are not editable.
            if (!targetEvent.isPlaceHolder()) {
                addDottedLine(R.id.mainImageDottedLineView, EDIT_INDEX.EDIT_INDEX_TITLE_IMAGE);
                addDottedLine(R.id.tagContainerView, EDIT_INDEX.EDIT_INDEX_TAG_VIEW);
                addDottedLine(R.id.titleContainerView, EDIT_INDEX.EDIT_INDEX_TITLE);
                addDottedLine(R.id.contentContainerView, EDIT_INDEX.EDIT_INDEX_CONTENT);
                addDottedLine(R.id.venueContainerView, EDIT_INDEX.EDIT_INDEX_VENUE);
                addDottedLine(R.id.ticketsContainerView, EDIT_INDEX.EDIT_INDEX_TICKET);
                addDottedLine(R.id.participantsContainerView, EDIT_INDEX.EDIT_INDEX_PARTICIPANT);
            }
            // The teacher profile decoration depends only on whether a profile image exists.
            if (existsTeacherProfileImage()) {
                addDottedLine(R.id.teacherProfileContainerView, EDIT_INDEX.EDIT_INDEX_TEACHER_PROFILE);
            }
            // Dates are always editable while editing, placeholder or not.
            addDottedLine(R.id.datesContainerView, EDIT_INDEX.EDIT_INDEX_DATES);

            if (!targetEvent.isPlaceHolder()) {
                addEditButton(R.id.tagContainerView, EDIT_INDEX.EDIT_INDEX_TAG_VIEW);
                addEditButton(R.id.titleContainerView, EDIT_INDEX.EDIT_INDEX_TITLE);
                addEditButton(R.id.contentContainerView, EDIT_INDEX.EDIT_INDEX_CONTENT);
                addEditButton(R.id.venueContainerView, EDIT_INDEX.EDIT_INDEX_VENUE);
                addEditButton(R.id.ticketsContainerView, EDIT_INDEX.EDIT_INDEX_TICKET);
                addEditButton(R.id.participantsContainerView, EDIT_INDEX.EDIT_INDEX_PARTICIPANT);
            }
            if (existsTeacherProfileImage()) {
                addEditButton(R.id.teacherProfileContainerView, EDIT_INDEX.EDIT_INDEX_TEACHER_PROFILE);
            }
            addEditButton(R.id.datesContainerView, EDIT_INDEX.EDIT_INDEX_DATES);

            previewButton.setImageResource(R.drawable.preview);
            previewTextView.setText("Preview");

            // The bottom bar colour and button label swap between edit and preview modes.
            bottomView.setBackgroundColor(ContextCompat.getColor(this, R.color.base_color_teacher));
        } else {
            previewButton.setImageResource(R.drawable.edit_event_bottom);
            previewTextView.setText("Edit");
            bottomView.setBackgroundColor(ContextCompat.getColor(this, R.color.base_color_green));
        }

        // Venue and apply views are refreshed last, after the editing state is settled.
        setupVenueView();
        setupApplyBackgroundView();
        setupApplyButtonState();

    }

    private void setupMultipleDatesSaveTypeDisplay() {
        // Does nothing until the dates editor view exists.
        if (editEventDatesView != null) {
            RadioGroup multipleDatesSaveTypeRadioGroup = (RadioGroup) editEventDatesView.findViewById(R.id.multipleDatesSaveTypeRadioGroup);
            RadioButton multipleDatesSaveTypePartialRadioButton = (RadioButton) editEventDatesView.findViewById(R.id.multipleDatesSaveTypePartialRadioButton);
            RadioButton multipleDatesSaveTypeCourseRadioButton = (RadioButton) editEventDatesView.findViewById(R.id.multipleDatesSaveTypeCourseRadioButton);
            TextView multipleDatesSaveTypeAlertTextView = (TextView) editEventDatesView.findViewById(R.id.multipleDatesSaveTypeAlertTextView);
            // With one date or none there is nothing to choose, so the selector and alert are
            // hidden.
            if (eventDatesArray != null && eventDatesArray.size() > 1) {
                multipleDatesSaveTypeRadioGroup.setVisibility(View.VISIBLE);
                // Course-only events force type 1, overriding any earlier selection.
                if (TorberiaUtils.isCourseOnlyEvent(targetEvent)) {
                    selectedMultipleDatesSaveType = 1;
                }

                if (selectedMultipleDatesSaveType == 0) {
                    multipleDatesSaveTypePartialRadioButton.setBackgroundResource(R.drawable.rounded_corner_event_filter_radiogroup_selected);
                    multipleDatesSaveTypePartialRadioButton.setTextColor(Color.WHITE);
                    multipleDatesSaveTypePartialRadioButton.setTypeface(Typeface.DEFAULT_BOLD);

                    multipleDatesSaveTypeCourseRadioButton.setBackgroundResource(0);
                    multipleDatesSaveTypeCourseRadioButton.setTextColor(Color.BLACK);
                    multipleDatesSaveTypeCourseRadioButton.setTypeface(Typeface.DEFAULT);
                } else {
                    multipleDatesSaveTypePartialRadioButton.setBackgroundResource(0);
                    multipleDatesSaveTypePartialRadioButton.setTextColor(Color.BLACK);
                    multipleDatesSaveTypePartialRadioButton.setTypeface(Typeface.DEFAULT);

                    multipleDatesSaveTypeCourseRadioButton.setBackgroundResource(R.drawable.rounded_corner_event_filter_radiogroup_selected);
                    multipleDatesSaveTypeCourseRadioButton.setTextColor(Color.WHITE);
                    multipleDatesSaveTypeCourseRadioButton.setTypeface(Typeface.DEFAULT_BOLD);

                }

                // The alert is shown only for type 0, partial saving.
                if (selectedMultipleDatesSaveType == 0) {
                    multipleDatesSaveTypeAlertTextView.setVisibility(View.VISIBLE);
                }
                else {
                    multipleDatesSaveTypeAlertTextView.setVisibility(View.GONE);
                }

            }
            else {
                multipleDatesSaveTypeRadioGroup.setVisibility(View.GONE);
                multipleDatesSaveTypeAlertTextView.setVisibility(View.GONE);
            }
        }

    }

    private void setupOtherInfoView() {
        TextView howToJoinOnlineTextView = (TextView) findViewById(R.id.howToJoinOnlineTextView);
        howToJoinOnlineTextView.setVisibility(targetEvent.isOnline() ? View.VISIBLE : View.GONE);

        ViewGroup otherInfoContainerView = (ViewGroup) findViewById(R.id.otherInfoContainerView);
        // Extra info is hidden in either restricted or simple display mode.
        otherInfoContainerView.setVisibility((TorberiaUtils.isRestrictedDisplayMode(this) || TorberiaUtils.isSimpleDisplayMode(this)) ? View.GONE : View.VISIBLE);

    }

    private void setupParticipantsView() {
        TextView maxParticipantsTextView = (TextView) findViewById(R.id.maxParticipantsTextView);
        // Placeholder display replaces both the capacity text and its colour. The else branch must
        // restore the normal colour because views are reused.
        if (targetEvent.isNeedsPlaceHolderDisplay()) {
            maxParticipantsTextView.setText("自動設定されます");
            maxParticipantsTextView.setTextColor(ContextCompat.getColor(this, R.color.event_placeholder_color));
        } else {
            if (targetEvent.getMaxParticipants() == 0) {
                maxParticipantsTextView.setText("定員なし");
            }
            else {
                maxParticipantsTextView.setText("定員 " + String.valueOf(targetEvent.getMaxParticipants()) + "名");
            }
            maxParticipantsTextView.setTextColor(ContextCompat.getColor(this, R.color.base_color_text_black));
        }

        if (targetEvent.isOnline()) {
            // This writes back to targetEvent, so an online event's minimum stays 0 for every
            // later reader, not just this label.
            targetEvent.setMinParticipants(0);
        }
        TextView minParticipantsTextView = (TextView) findViewById(R.id.minParticipantsTextView);
        // A minimum of 0 leaves the label empty rather than showing zero.
        minParticipantsTextView.setText(targetEvent.getMinParticipants() == 0 ? "" : "(最低開催人数 " + String.valueOf(targetEvent.getMinParticipants()) + "名)");

        TextView boughtCountTextView = (TextView) findViewById(R.id.boughtCountTextView);
        int boughtCountTextColor = ContextCompat.getColor(this, R.color.base_color_teacher);
        String boughtCountText = "";
        // Nothing is shown until at least one ticket is bought.
        if (targetEvent.getBoughtCount() > 0) {
            // A max of 0 means no capacity limit, so the count is shown without any remaining or
            // full state.
            if (targetEvent.getMaxParticipants() == 0 ) {
                boughtCountText = "現在 " + String.valueOf(targetEvent.getBoughtCount()) + "名が参加します";
            }
            else if (targetEvent.getBoughtCount() < targetEvent.getMaxParticipants() && !targetEvent.isBoughtExclusiveTicket()) {
                // Counts down once the event is within three seats of capacity. With max 10:
                // bought 7 shows 3 remaining, bought 6 still shows 6 participants.
                boughtCountText = targetEvent.getBoughtCount() >= (targetEvent.getMaxParticipants() - 3) ? ("残り " + String.valueOf(targetEvent.getMaxParticipants() - targetEvent.getBoughtCount()) + "名です") : ("現在 " + String.valueOf(targetEvent.getBoughtCount()) + "名が参加します");
            } else {
                boughtCountText = "満席";
                boughtCountTextColor = Color.RED;
            }
        }
        boughtCountTextView.setText(boughtCountText);
        boughtCountTextView.setTextColor(boughtCountTextColor);
        ViewGroup participantsContainerView = (ViewGroup) findViewById(R.id.participantsContainerView);
        // Only in restricted mode, for a Zoom webinar, outside editing is the section hidden.
        // While editing it always shows so its edit button stays reachable.
        if (TorberiaUtils.isRestrictedDisplayMode(this) && targetEvent.isZoomWebinar() && !editingEvent) {
            participantsContainerView.setVisibility(View.GONE);
        }
        else {
            participantsContainerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Month and day without zero padding, e.g. March 5 shows as "3/5". Being static, one instance
     * is shared by every activity.
     */
    private static SimpleDateFormat REVIEW_DATE_DISPLAY_FORMATTER = new SimpleDateFormat("M/d");
    private void setupReviewView() {
        final ImageView lessonReviewStarImageView = (ImageView) findViewById(R.id.lessonReviewStarImageView);
        // The star and "see more" stay hidden unless the reply reports at least one review.
        lessonReviewStarImageView.setVisibility(View.INVISIBLE);
        final TextView seeMoreReviewTextView = (TextView) findViewById(R.id.seeMoreReviewTextView);
        seeMoreReviewTextView.setVisibility(View.GONE);
        // In restricted mode no review request is sent at all.
        if (TorberiaUtils.isRestrictedDisplayMode(this)) {
            ViewGroup reviewContainerView = (ViewGroup) findViewById(R.id.reviewContainerView);
            reviewContainerView.setVisibility(View.GONE);
        }
        else {
            Map<String, Object> params = new HashMap<>();
            params.put("eventName", targetEvent.getName());
            params.put("teacherUserName", targetEvent.getUsername());
            params.put("teacherAppType", targetEvent.getAppType());
            params.put("viewId", "eventView");
            ParseCloud.callFunctionInBackground("getLessonReview", params, new FunctionCallback<Map<String, Object>>() {
                @Override
                public void done(Map<String, Object> details, ParseException e) {
                    if (e == null && details != null) {
                        // The total must arrive as an Integer; a missing key or another numeric
                        // type throws here.
                        int reviewTotalNumber = ((Integer) details.get("eventReviewTotalNumber")).intValue();
                        if (reviewTotalNumber > 0) {
                            double reviewScoreAverage = 0.0;
                            // The average may arrive as Double or as Integer. The Integer fallback
                            // turns, for example, 4 into 4.0.
                            try {
                                reviewScoreAverage = ((Double) details.get("eventReviewStarAverage")).doubleValue();
                            } catch (ClassCastException cce) {
                                // The average may come back as a whole number
                                reviewScoreAverage = (double) (int) details.get("eventReviewStarAverage");
                            }
                            TextView reviewScoreTextView = (TextView) findViewById(R.id.reviewScoreTextView);
                            // One decimal place, so 4.25 is shown as "4.3 / 5.0".
                            reviewScoreTextView.setText(String.format("%.1f / 5.0", reviewScoreAverage));
                            lessonReviewStarImageView.setVisibility(View.VISIBLE);
                            // The star image index is the rounded average. Math.round rounds half
                            // up, so 4.4 picks index 4 and 4.5 picks index 5.
                            lessonReviewStarImageView.setImageResource(TorberiaUtils.reviewStarImageResIds[(int) Math.round(reviewScoreAverage)]);
                            TextView reviewNumberTextView = (TextView) findViewById(R.id.reviewNumberTextView);
                            reviewNumberTextView.setText(String.valueOf(reviewTotalNumber) + " 件");
                            seeMoreReviewTextView.setVisibility(View.VISIBLE);
                        }
                        List<Map<String, Object>> reviewArray = (List<Map<String, Object>>) details.get("reviews");
                        ViewGroup reviewListContainerView = (ViewGroup) findViewById(R.id.reviewListContainerView);
                        // Cleared before filling so a repeated call doesn't stack a second copy of
                        // the rows.
                        reviewListContainerView.removeAllViews();
                        if (reviewArray != null && reviewArray.size() > 0) {
                            for (int i = 0; i < reviewArray.size(); i++) {
                                Map<String, Object> review = reviewArray.get(i);
                                TextView reviewDescriptionTextView = new TextView(EventDetailActivity.this);
                                reviewDescriptionTextView.setText((String) review.get("reviewDescription"));
                                reviewDescriptionTextView.setTextColor(ContextCompat.getColor(EventDetailActivity.this, R.color.base_color_text_black));
                                reviewDescriptionTextView.setTextSize(15);
                                // Description and date share the row width 10:1 through layout
                                // weights, with width 0 so the weight decides.
                                LinearLayout.LayoutParams reviewDescriptionTextViewLparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 10.0f);
                                reviewDescriptionTextView.setLayoutParams(reviewDescriptionTextViewLparams);
                                reviewDescriptionTextView.setMaxLines(2);
                                reviewDescriptionTextView.setEllipsize(TextUtils.TruncateAt.END);
                                TextView reviewDateTextView = new TextView(EventDetailActivity.this);
                                reviewDateTextView.setText(REVIEW_DATE_DISPLAY_FORMATTER.format((Date) review.get("createdAt")));
                                reviewDateTextView.setTextColor(ContextCompat.getColor(EventDetailActivity.this, R.color.base_color_light_gray));
                                reviewDateTextView.setTextSize(13);
                                LinearLayout.LayoutParams reviewDateTextViewLparams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                                reviewDateTextViewLparams.setMargins(TorberiaUtils.dpToPx(EventDetailActivity.this, 5), TorberiaUtils.dpToPx(EventDetailActivity.this, 0),
                                        TorberiaUtils.dpToPx(EventDetailActivity.this, 0), TorberiaUtils.dpToPx(EventDetailActivity.this, 0));
                                reviewDateTextView.setLayoutParams(reviewDateTextViewLparams);
                                reviewDateTextView.setLines(1);
                                reviewDateTextView.setMaxLines(1);
                                LinearLayout reviewContainer = new LinearLayout(EventDetailActivity.this);
                                LinearLayout.LayoutParams containerLparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                containerLparams.setMargins(TorberiaUtils.dpToPx(EventDetailActivity.this, 0), TorberiaUtils.dpToPx(EventDetailActivity.this, 8),
                                        TorberiaUtils.dpToPx(EventDetailActivity.this, 0), TorberiaUtils.dpToPx(EventDetailActivity.this, 0));
                                reviewContainer.setLayoutParams(containerLparams);
                                reviewContainer.addView(reviewDescriptionTextView);
                                reviewContainer.addView(reviewDateTextView);
                                reviewListContainerView.addView(reviewContainer);
                            }
                        }
                        else if (reviewTotalNumber == 0) {
                            ViewGroup reviewContainerView = (ViewGroup) findViewById(R.id.reviewContainerView);
                            reviewContainerView.setVisibility(View.GONE);
                        }
                    }
                    else {
                        // e can be null here when the call succeeded but returned no map.
                        Log.e("[torberia]", "getLessonReview", e);
                    }
                }
            });
        }
    }

    private void setupTeacherProfileSubview() {
        ImageView teacherProfileImageView = (ImageView) findViewById(R.id.teacherProfileImageView);
        TorberiaUtils.loadImage(this, targetEvent.getProfileImageUrl(), teacherProfileImageView, null);

        TextView teacherDisplayNameTextView = (TextView) findViewById(R.id.teacherDisplayNameTextView);
        teacherDisplayNameTextView.setText("講師: " + targetTeacher.displayName);

        ImageView teacherReviewStarImageView = (ImageView) findViewById(R.id.teacherReviewStarImageView);
        // reviewStarLevel is used directly as the array index.
        teacherReviewStarImageView.setImageResource(TorberiaUtils.reviewStarImageResIds[targetTeacher.reviewStarLevel]);
        TextView teacherStudentsNumberTextView = (TextView) findViewById(R.id.teacherStudentsNumberTextView);
        // Zero students leaves the label blank instead of printing 0.
        if (targetTeacher.studentsNumber == 0) {
            teacherStudentsNumberTextView.setText("");
        }
        else {
            teacherStudentsNumberTextView.setText("生徒:" + TorberiaUtils.formatNumber(targetTeacher.studentsNumber) + "人");
        }
        String categoryNameText = TorberiaUtils.getCategoryNameText(this, targetTeacher);
        TextView teacherCategoryTextView = (TextView) findViewById(R.id.teacherCategoryTextView);
        teacherCategoryTextView.setText(categoryNameText);
        // The dates view is rebuilt after the teacher data is set, including when that data
        // arrives later from the callback.
        setupDatesView();
    }
    private void setupTeacherProfileView(Map<String, Object> loginUserData, List<String> existsProfileDetailNames) {
        ImageView teacherProfileImageView = (ImageView) findViewById(R.id.teacherProfileImageView);
        // Stale images are cleared before the async load so a previous teacher's picture and stars
        // don't show meanwhile.
        teacherProfileImageView.setImageBitmap(null);
        ImageView teacherReviewStarImageView = (ImageView) findViewById(R.id.teacherReviewStarImageView);
        teacherReviewStarImageView.setImageBitmap(null);
        TextView seeProfileDetailTextView = (TextView) findViewById(R.id.seeProfileDetailTextView);
        seeProfileDetailTextView.setVisibility(TorberiaUtils.isRestrictedDisplayMode(this) ? View.GONE : View.VISIBLE);
        ViewGroup teacherProfileContainerView = (ViewGroup) findViewById(R.id.teacherProfileContainerView);
        if (existsTeacherProfileImage()) {
            teacherProfileContainerView.setVisibility(View.VISIBLE);
            // When login user data is supplied it is reused and no request is made; otherwise the
            // teacher is fetched from the cloud function.
            if (targetTeacher != null && loginUserData != null) {
                targetTeacher.userData = loginUserData;
                targetTeacher.existsProfileDetailNames = existsProfileDetailNames;
                setupTeacherProfileSubview();
            }
            else {
                Map<String, Object> params = new HashMap<>();
                params.put("targetUsername", targetEvent.getUsername());
                params.put("targetUserAppType", targetEvent.getAppType());
                // Null name and categories are sent as an empty string and empty list.
                params.put("targetEventName", (targetEvent.getName() != null) ? targetEvent.getName() : "");
                params.put("targetEventCategoryNames", (targetEvent.getCategoryNames() != null) ? targetEvent.getCategoryNames() : new ArrayList());
                ParseCloud.callFunctionInBackground("getUserInfoForHandShake", params, new FunctionCallback<List<Map<String, Object>>>() {

                    @Override
                    public void done(List<Map<String, Object>> objects, ParseException e) {
                        if (e != null) {
                            Log.e("[torberia]", "getUserInfoForHandShakeでエラーが発生しました", e);
                        }
                        // Only the first returned user is used. On error or an empty result the
                        // profile stays blank.
                        if (e == null && objects != null && objects.size() > 0) {
                            targetTeacher = TorberiaUtils.parseHandShakeUser(objects.get(0), EventDetailActivity.this);
                            setupTeacherProfileSubview();
                        }
                    }
                });
            }
        }
        else {
            teacherProfileContainerView.setVisibility(View.GONE);
        }
    }

    private void setupTicketMasterFromConfig(ParseConfig config) {
        if (config.get("eventTicketMaster") != null) {
            List<Map<String,Object>> eventTicketMaster = config.getList("eventTicketMaster");
            Collections.sort(eventTicketMaster, new Comparator<Map<String,Object>>() {
                @Override
                public int compare(Map<String,Object> item1, Map<String,Object> item2) {
                    // Sorts the list that getList returns in place, cheapest first, so
                    // ticketMasterArray is always held in ascending price order. Each "price" must
                    // be an Integer or the cast throws ClassCastException.
                    return (int) item1.get("price") - (int) item2.get("price");
                }
            });
            ticketMasterArray = eventTicketMaster;
        }
        if (config.get("ticketGroupMaster") != null) {
            ticketGroupMaster = config.getMap("ticketGroupMaster");
        }
        // A missing key means card payment is not shown.
        showCardPayment = (config.get("showCardPayment") != null) ? config.getBoolean("showCardPayment") : false;
    }


}
