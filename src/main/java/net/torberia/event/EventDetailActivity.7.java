package net.torberia.event;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jkcarino.rtexteditorview.RTextEditorView;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.article.AlertDialogs;
import net.torberia.common.BaseFragmentActivity;
import net.torberia.common.GeneralWebViewActivity;
import net.torberia.common.OnCompleteListener;
import net.torberia.common.OnCompleteListenerWithBoolean;
import net.torberia.common.OnCompletionListenerWithObject;
import net.torberia.common.TorberiaApplication;
import net.torberia.common.TorberiaUtils;
import net.torberia.common.SortableListView;
import net.torberia.handshake.HandShakeMessageActivity;
import net.torberia.home.HomeActivity;
import net.torberia.purchase.PurchaseRepository;

public class EventDetailActivity
        extends BaseFragmentActivity
        implements ColorPickerDialogListener, SortableListView.DragListener, PurchaseRepository.ProductSeller, PurchaseRepository.ProductRestorer {

    /**
     * The weekday sits inside full-width parentheses. This format is used for display and for
     * holdStartAtString.
     */
    private static SimpleDateFormat EVENT_DATE_DISPLAY_FORMATTER = new SimpleDateFormat("yyyy/M/d（E） H:mm");
    /**
     * This is a fixed 17-digit timestamp. Callers build the input as yyyyMMdd + HHmm + "00000".
     */
    private static SimpleDateFormat EVENT_DATE_TIME_FORMATTER = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    private boolean editingEvent = false;
    private boolean tappedBuyCouponButton = false;
    private boolean isGettingPriceInfo = false;
    private boolean showingSelectProductView;
    private String holdStartAtString;

    /**
     * Entries are yyyyMMdd strings. After sorting, index 0 is the main date and the rest are
     * course dates.
     */
    private List<String> eventDatesArray;
    /**
     * Set to 1 by the bulk-save button. Value 0 on the event makes publishing show the save-type
     * dialog.
     */
    private int selectedMultipleDatesSaveType;
    /**
     * 1 means the event changed and is returned to the caller; 2 returns a result with no data.
     */
    private int resultCode;

    ProgressBar progressBar;

    HandShakeEventCellObject targetEvent;

    private ViewGroup editEventContentView;
    private ViewGroup editEventDatesView;

    RTextEditorView htmlEditorView;


    public void clickApplyButton(final View view) {
        // The coupon flag is cleared so that later purchase callbacks are not treated as coming
        // from the coupon button.
        tappedBuyCouponButton = false;

        if (editingEvent) {

            // Once an event is published, Zoom lessons open the lesson screen. Other events can
            // only be returned to draft after confirmation.
            if (TorberiaUtils.isPublished(targetEvent)) {
                if (TorberiaUtils.isZoomLesson(targetEvent)) {
                    Intent intent = new Intent(getApplicationContext(), LessonActivity.class);
                    intent.putExtra("targetEvent", targetEvent.getSerializableObject());
                    startActivity(intent);
                } else {
                    new AlertDialog.Builder(EventDetailActivity.this)
                            .setTitle("確認")
                            .setMessage("ドラフトに戻します。ユーザからは見えなくなりますが、よろしいですか？")
                            .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Button applyButton = (Button)findViewById(R.id.applyButton);
                                    applyButton.setEnabled(false);
                                    progressBar.setVisibility(View.VISIBLE);
                                    unpublishEvent();
                                }
                            })
                            .setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                }
            } else {
                // Title and ticket checks are skipped for placeholder events, but start and end
                // dates are required in every case.
                if (!targetEvent.isPlaceHolder() && (null == targetEvent.getEventTitle() || targetEvent.getEventTitle().equals(""))) {
                    new AlertDialog.Builder(EventDetailActivity.this)
                            .setTitle("エラー")
                            .setMessage("タイトルが設定されていません。設定してください。")
                            .setPositiveButton("OK", null)
                            .show();
                    return;
                }

                if (null == targetEvent.getStartAt() || null == targetEvent.getEndAt()) {
                    new AlertDialog.Builder(EventDetailActivity.this)
                            .setTitle("エラー")
                            .setMessage("開始日時か終了日時が登録されていません。登録してください。")
                            .setPositiveButton("OK", null)
                            .show();
                    return;
                }

                if (!targetEvent.isPlaceHolder() && (null == targetEvent.getTickets() || targetEvent.getTickets().size() == 0)) {
                    new AlertDialog.Builder(EventDetailActivity.this)
                            .setTitle("エラー")
                            .setMessage("チケットが登録されていません。登録してください。")
                            .setPositiveButton("OK", null)
                            .show();
                    return;
                }

                String messageString;
                // The extra warning covers save type 0, where each course date is registered as a
                // separate event after publishing.
                if (targetEvent.getCourseDates() != null && targetEvent.getCourseDates().size() > 0 && targetEvent.getMultipleDatesSaveType() == 0) {
                    messageString = "公開します。よろしいですか？\nまた、このレッスンは、複数の日付に個別登録されます。公開後は個別に修正する必要がありますが、よろしいですか？";
                } else {
                    messageString = "公開します。よろしいですか？";
                }

                new AlertDialog.Builder(EventDetailActivity.this)
                        .setTitle("確認")
                        .setMessage(messageString)
                        .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                // With save type 0 and course dates present, saving goes through
                                // the save-type dialog. Only the other branch saves directly.
                                if (targetEvent.getCourseDates() != null && targetEvent.getMultipleDatesSaveType() == 0) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(EventDetailActivity.this);
                                    LayoutInflater inflater = EventDetailActivity.this.getLayoutInflater();
                                    final View dialogView = inflater.inflate(R.layout.multiple_date_save_type_dialog, null);
                                    builder.setView(dialogView);

                                    if (TorberiaUtils.isZoomLesson(targetEvent)) {
                                        dialogView.findViewById(R.id.zoomDescriptionTextView).setVisibility(View.VISIBLE);
                                    } else {
                                        dialogView.findViewById(R.id.zoomDescriptionTextView).setVisibility(View.GONE);
                                    }

                                    // The spinner covers the main date plus every course date. For
                                    // example, 3 course dates give the entries 1, 2, 3, 4.
                                    int eventDatesArrayCount = targetEvent.getCourseDates().size() + 1;
                                    Integer[] eventDates = new Integer[eventDatesArrayCount];
                                    int count = 0;
                                    while (count < eventDatesArrayCount) {
                                        eventDates[count] = count + 1;
                                        ++count;
                                    }

                                    ArrayAdapter adapter = new ArrayAdapter(EventDetailActivity.this,
                                            android.R.layout.simple_spinner_item, eventDates) {
                                        public View getDropDownView(int position, View view, ViewGroup parent) {

                                            View inflatedView = super.getDropDownView(position, view, parent);
                                            CheckedTextView textView = (CheckedTextView) inflatedView;
                                            textView.setGravity(Gravity.CENTER_HORIZONTAL);
                                            return inflatedView;
                                        }
                                    };
                                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    Spinner spinner = (Spinner) dialogView.findViewById(R.id.eventDateSpinner);
                                    spinner.setAdapter(adapter);
                                    spinner.setGravity(Gravity.CENTER_HORIZONTAL);

                                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                                            CheckedTextView selectedItemTextView = (CheckedTextView) view.findViewById(android.R.id.text1);

                                            // Choosing the last position disables bulk save and
                                            // replaces the label with a prompt. The bound comes
                                            // from eventDatesArray, not from the adapter's length.
                                            if (position < eventDatesArray.size() - 1) {
                                                ((Button) dialogView.findViewById(R.id.allSaveButton)).setEnabled(true);
                                                ((Button) dialogView.findViewById(R.id.allSaveButton)).setAlpha(1.0f);
                                            } else {
                                                ((Button) dialogView.findViewById(R.id.allSaveButton)).setEnabled(false);
                                                ((Button) dialogView.findViewById(R.id.allSaveButton)).setAlpha(0.5f);

                                                if (selectedItemTextView != null) {
                                                    selectedItemTextView.setText("選択してください");
                                                }

                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {
                                        }
                                    });

                                    // The dialog returned by show() is kept because the layout's
                                    // own buttons, not dialog buttons, have to dismiss it.
                                    final Dialog saveTypeDialog = builder.show();

                                    Button cancelButton = (Button) dialogView.findViewById(R.id.cancelButton);
                                    cancelButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            saveTypeDialog.dismiss();
                                        }
                                    });

                                    Button allSaveButton = (Button) dialogView.findViewById(R.id.allSaveButton);
                                    allSaveButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The event is updated before save type 1 is set and
                                            // processBeforeSaveAction runs, so that step sees the
                                            // current edits.
                                            updateTargetEvent();

                                            selectedMultipleDatesSaveType = 1;
                                            processBeforeSaveAction(findViewById(R.id.applyButton));

                                            saveTypeDialog.dismiss();
                                        }
                                    });

                                    // For placeholder events this dialog only informs. The spinner
                                    // and bulk save are hidden, cancel is stretched to full width,
                                    // and the return skips the save below.
                                    if (targetEvent.isPlaceHolder()) {
                                        ((TextView) dialogView.findViewById(R.id.descriptionMessageTextView)).setText("時間枠記載のみのクラスは、同じ時間枠でコースとしては一つのみ開設できます。繰り返し開催を公開するには、日付指定での開設となります。ご要望の場合は、事務局までご連絡ください。");
                                        dialogView.findViewById(R.id.spinnerLayout).setVisibility(View.GONE);
                                        ((Button) dialogView.findViewById(R.id.allSaveButton)).setVisibility(View.GONE);
                                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((Button)dialogView.findViewById(R.id.cancelButton)).getLayoutParams();
                                        layoutParams.leftMargin = 0;
                                        layoutParams.weight = 1.0f;
                                        dialogView.findViewById(R.id.cancelButton).setLayoutParams(layoutParams);
                                        return;
                                    }
                                } else {
                                    updateTargetEvent();
                                }

                                // The apply button stays disabled while the save runs, which
                                // blocks a second submit.
                                progressBar.setVisibility(View.VISIBLE);
                                ((Button) findViewById(R.id.applyButton)).setEnabled(false);

                                saveEventInBackground(new OnCompleteListener() {
                                    @Override
                                    public void onComplete() {

                                        if (TorberiaUtils.isZoomLesson(targetEvent)) {
                                            scheduleLessonToZoom(new OnCompletionListenerWithObject() {
                                                @Override
                                                public void onComplete(Object response) {
                                                    Map<String, Object> responseMap =
                                                            (Map<String, Object>) response;
                                                    if (null == responseMap) {
                                                        AlertDialogs.showAlertDialog(new AlertDialog.Builder(EventDetailActivity.this),
                                                                "エラー",
                                                                "Zoomへの変更処理でエラーが発生しました。再度試してください。",
                                                                "OK",
                                                                null
                                                        );
                                                        return;
                                                    }
                                                    // resultCode 1 is set only after a successful
                                                    // response. clickBackButton then sends the event
                                                    // back to the caller.
                                                    resultCode = 1;
                                                }
                                            });

                                        } else {
                                            resultCode = 1;
                                        }

                                        ((Button) findViewById(R.id.applyButton)).setEnabled(true);
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                            }
                        })
                        .setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                return;
            }

        } else {
            if (targetEvent.isReserved()) {
                if (TorberiaUtils.isZoomLesson(targetEvent)) {
                    Intent intent = new Intent(getApplicationContext(), LessonActivity.class);
                    intent.putExtra("targetEvent", targetEvent.getSerializableObject());
                    startActivity(intent);
                } else if (!targetEvent.isAttended() || targetEvent.isReviewed() || null == targetEvent.getReviewUrl() || targetEvent.getReviewUrl().equals("")) {

                } else {
                    Intent intent = new Intent(getApplicationContext(), GeneralWebViewActivity.class);
                    intent.putExtra("keyTitle", "レビューをお願いします");
                    intent.putExtra("keyUrl", targetEvent.getReviewUrl());
                    startActivity(intent);

                    // The server is told about the review once the page opens. Errors are only
                    // logged and do not affect the screen.
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("eventName", targetEvent.getName());
                    params.put("appType", 1);
                    ParseCloud.callFunctionInBackground("reviewedEvent", params, new FunctionCallback<Object>() {
                        @Override
                        public void done(Object response, ParseException parseException) {
                            Map<String, Object> responseMap = (Map<String, Object>) response;
                            if (null != parseException) {
                                Log.e("[lessonhub]", "エラー発生", parseException);
                                return;
                            }
                        }
                    });
                }

            } else {

                // オフライン対応
                if (!targetEvent.isOnline() && null != targetEvent.getLinkUrl() && !targetEvent.getLinkUrl().equals("")) {
                    new AlertDialog.Builder(EventDetailActivity.this)
                            .setTitle("")
                            .setMessage("オフラインレッスンのため、こちらのサイトでチケット購入をお願いいたします。")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(getApplicationContext(), GeneralWebViewActivity.class);
                                    intent.putExtra("keyTitle", "予約ページ");
                                    intent.putExtra("keyUrl", targetEvent.getLinkUrl());
                                    startActivity(intent);
                                }
                            })
                            .show();
                    return;
                }

                // 時間枠表示だけのレッスンは予約できない
                if (targetEvent.isNeedsPlaceHolderDisplay()) {
                    new AlertDialog.Builder(EventDetailActivity.this)
                            .setTitle("")
                            .setMessage("時間枠表示のため、予約できません。個別に展開したレッスンで操作してください。")
                            .setPositiveButton("OK", null)
                            .show();
                    return;
                }

                // Partner builds must confirm membership first. The progress bar is hidden before
                // either outcome is handled.
                if (TorberiaUtils.isPartnerApp(this)) {
                    progressBar.setVisibility(View.VISIBLE);
                    TorberiaUtils.checkPartnerMembership(this, new OnCompleteListenerWithBoolean() {
                        @Override
                        public void onComplete2(boolean isPremium) {
                            progressBar.setVisibility(View.GONE);
                            if (isPremium) {
                                processReserveAction();
                            } else {
                                AlertDialogs.showAlertDialog(new AlertDialog.Builder(EventDetailActivity.this),
                                        "",
                                        "PartnerClubの会員の方のみ、PCのオンラインレッスンを利用できます。",
                                        "OK",
                                        null
                                );
                            }
                        }
                    });
                    return;
                }

                processReserveAction();
            }
        }
    }

    public void clickArrangeScheduleButton(final View view) {
        progressBar.setVisibility(View.VISIBLE);
        final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("handShakeType", "arrangeSchedule");
        params.put("handShakerAppType", 1);
        // A null username or title becomes an empty string so that the cloud function always
        // receives a value.
        params.put("handShakeeUserName", null == targetEvent.getUsername() ? "" : targetEvent.getUsername());
        params.put("handShakeeAppType", targetEvent.getAppType());
        params.put("handShakeFirstMessage", "");
        params.put("botMessage", (null == targetEvent.getEventTitle() ? "" : targetEvent.getEventTitle()) + " "
                + TorberiaUtils.formatEventDate(targetEvent, true) + "でのスケジュール調整依頼です "
                + buildEventDetailUrl());

        ParseCloud.callFunctionInBackground("handShakeNow", params, new FunctionCallback<Map<String, Object>>() {
            @Override
            public void done(Map<String, Object> response, ParseException e) {
                if (null != e) {
                    Log.e("[lessonhub]", "handShakeNowでエラーが発生しました", e);
                } else {
                    Intent intent = new Intent(getApplicationContext(), HandShakeMessageActivity.class);
                    intent.putExtra("targetUser", (Serializable) TorberiaUtils.createUserFromMap(response, EventDetailActivity.this));
                    intent.putExtra("additionalMessage", "");
                    intent.putExtra("fromActivity", "eventDetail");
                    startActivity(intent);
                }
                // The progress bar is hidden on both the success path and the error path.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void clickBackButton(View view) {
        TorberiaApplication application = (TorberiaApplication) getApplication();
        // When nothing is below this screen (opened from a launch), back goes to home instead. The
        // flag is cleared so this happens only once.
        if (null == application.currentActivity && application.launchHandled) {
            application.launchHandled = false;
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            finish();
            startActivity(intent);
        } else {
            // Code 1 returns the updated event, code 2 returns no data, and any other value sets
            // no result.
            if (1 == resultCode) {
                Intent intent = new Intent();
                intent.putExtra("targetEvent", targetEvent.getSerializableObject());
                setResult(1, intent);
            } else if (2 == resultCode) {
                setResult(2);
            }
            finish();
        }
    }

    public void clickBuyCouponButton(View view) {
        tappedBuyCouponButton = true;
        showingSelectProductView = true;
        isGettingPriceInfo = false;

        // The seller is registered before fetching so that the product callbacks reach this
        // activity.
        PurchaseRepository.setSeller(EventDetailActivity.this);
        PurchaseRepository.fetchItems(getBaseProductItemList());
    }

    public void clickCancelPolicyTextView(View view) {
        Intent intent = new Intent(getApplicationContext(), GeneralWebViewActivity.class);
        intent.putExtra("keyTitle", "キャンセルポリシー");
        intent.putExtra("keyUrl", "https://www.lessonhub.example/information/cancellation-policy/");
        startActivity(intent);
    }

    public void clickCancelledDescriptionTextView(View view) {
        if (null != targetEvent.getCancelLinkUrl() && !targetEvent.getCancelLinkUrl().equals("")) {
            TorberiaUtils.openUrlInChrome(EventDetailActivity.this, targetEvent.getCancelLinkUrl());
        }
    }

    public void clickEditContentCancelButton(View view) {
        hideEditView(editEventContentView);
    }

    public void clickEditContentSaveButton(View view) {
        // The content editor may never have been opened, in which case there is nothing to save.
        if(null == editEventContentView) {
            return;
        }

        htmlEditorView = editEventContentView.findViewById(R.id.htmlEditorView);

        String tmpHtml = htmlEditorView.getHtml();
        if (null == tmpHtml) {
            tmpHtml = "";
        }

        // The same escaped HTML is both displayed and stored, so the preview matches what is
        // saved.
        tmpHtml = tmpHtml.replaceAll("'", "&apos;");
        loadContentHtml(tmpHtml);
        targetEvent.setContentHtml(tmpHtml);
        // No listener is passed, so nothing runs when this save completes.
        saveEventInBackground(null);

        hideEditView(editEventContentView);
    }

    public void clickEditDatesCancelButton(View view) {
        hideEditView(editEventDatesView);
    }

    public void clickEditDatesSaveButton(View view) {
        if (null == editEventDatesView) {
            return;
        }

        // At least one date is required, because the first entry supplies the event's own start
        // and end.
        if (null == eventDatesArray || eventDatesArray.size() == 0) {
            new AlertDialog.Builder(EventDetailActivity.this)
                    .setTitle("エラー")
                    .setMessage("一つ以上の日付を選択してください。")
                    .setPositiveButton("OK", null)
                    .show();
            return;
        }

        // Sorting must happen before the split below, because index 0 becomes the event's own
        // start and end and every later entry becomes a course date.
        sortEventDatesArray();

        Date tmpStartAt = null;
        Date tmpEndAt = null;

        TimePicker startTimePicker = (TimePicker) findViewById(R.id.startTimePicker);
        TimePicker endTimePicker = (TimePicker) findViewById(R.id.endTimePicker);

        // Zero padding keeps each part two digits, so the string is always four digits. This is
        // needed both for the integer comparison below and for the fixed-width parse into
        // EVENT_DATE_TIME_FORMATTER.
        String startTimeString = String.format("%02d", startTimePicker.getHour()) + String.format("%02d", startTimePicker.getMinute());
        String endTimeString = String.format("%02d", endTimePicker.getHour()) + String.format("%02d",endTimePicker.getMinute());
        // Times are compared as HHmm integers, so 09:30 becomes 930 and 10:00 becomes 1000. Equal
        // times are rejected, and so is any end time that would fall after midnight.
        if (Integer.parseInt(startTimeString) >= Integer.parseInt(endTimeString)) {
            new AlertDialog.Builder(EventDetailActivity.this)
                    .setTitle("エラー")
                    .setMessage("終了時間を開始時間より後ろの時間に設定してください。")
                    .setPositiveButton("OK", null)
                    .show();
            return;
        }

        // The previous start is captured here because setStartAt below overwrites it.
        if (null != targetEvent.getStartAt()) {
            holdStartAtString = EVENT_DATE_DISPLAY_FORMATTER.format(targetEvent.getStartAt());
        } else {
            holdStartAtString = "";
        }

        String firstEventDateString = eventDatesArray.get(0);
        try {
            // Each entry must be an eight-digit yyyyMMdd string. Appending HHmm and "00000"
            // (seconds 00, milliseconds 000) gives the 17 characters the pattern expects, e.g.
            // yyyyMMdd + "0930" + "00000".
            tmpStartAt = EVENT_DATE_TIME_FORMATTER.parse(firstEventDateString + startTimeString + "00000");
            tmpEndAt = EVENT_DATE_TIME_FORMATTER.parse(firstEventDateString + endTimeString + "00000");
        } catch (java.text.ParseException e) {
        }
        targetEvent.setStartAt(tmpStartAt);
        targetEvent.setEndAt(tmpEndAt);

        ArrayList<Map<String, Object>> finalCourseDateList = new ArrayList<Map<String, Object>>();
        if (eventDatesArray.size() > 1) {
            List<String> courseDateStrings = eventDatesArray.subList(1, eventDatesArray.size());
            for (String tmpDateString : courseDateStrings) {
                Map<String, Object> tmpDateData = new HashMap<String, Object>();
                try {
                    tmpDateData.put("startAt", EVENT_DATE_TIME_FORMATTER.parse(tmpDateString + startTimeString + "00000"));
                    tmpDateData.put("endAt", EVENT_DATE_TIME_FORMATTER.parse(tmpDateString + endTimeString + "00000"));
                    // tmpEndAt is reassigned on each pass, so after the loop endAllAt holds the
                    // end of the last listed date. With a single date it stays the first date's
                    // end.
                    tmpEndAt = (Date) tmpDateData.get("endAt");
                } catch (java.text.ParseException e) {
                }
                finalCourseDateList.add(tmpDateData);

            }
            // The save type is recorded only when there is more than one date.
            targetEvent.setMultipleDatesSaveType(selectedMultipleDatesSaveType);
        }
        // With only one date, an empty list is stored, which clears any earlier course dates.
        targetEvent.setCourseDates(finalCourseDateList);
        targetEvent.setEndAllAt(tmpEndAt);

        setupDatesView();
        setupUpperView();

        // The Zoom schedule is updated only after the save completes, and only for online events
        // that already have a lesson number.
        saveEventInBackground(new OnCompleteListener() {
            @Override
            public void onComplete() {
                if (targetEvent.isOnline() && targetEvent.getZoomLessonNumber() > 0) {
                    scheduleLessonToZoom(new OnCompletionListenerWithObject() {
                        @Override
                        public void onComplete(Object response) {
                            if (null == response) {
                                AlertDialogs.showAlertDialog(new AlertDialog.Builder(EventDetailActivity.this),
                                        "エラー",
                                        "Zoomへの変更処理でエラーが発生しました。再度試してください。",
                                        "OK",
                                        null
                                );
                                return;
                            }
                        }
                    });
                }
            }
        });

        // The editor closes right away; it does not wait for the background save.
        hideEditView(editEventDatesView);

        // The reason view is only for the standard app, and only once tickets have been bought.
        if (!TorberiaUtils.isPartnerApp(EventDetailActivity.this) && !TorberiaUtils.isAdminApp(EventDetailActivity.this)
                && targetEvent.getBoughtCount() > 0) {

            showSaveChangeDatesReasonView();
        }
    }

}
