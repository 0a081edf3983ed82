package net.torberia.event;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;
import androidx.fragment.app.DialogFragment;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.article.AlertDialogs;
import net.torberia.common.BaseFragmentActivity;
import net.torberia.common.GeneralWebViewActivity;
import net.torberia.common.OnCompleteListener;
import net.torberia.common.OnCompletionListenerWithObject;
import net.torberia.common.TorberiaUtils;
import net.torberia.common.SortableListView;
import net.torberia.common.UserObject;
import net.torberia.purchase.PurchaseRepository;

public class EventDetailActivity extends BaseFragmentActivity
    implements ColorPickerDialogListener, SortableListView.DragListener,
    PurchaseRepository.ProductSeller, PurchaseRepository.ProductRestorer {

  /**
   * Index 0 is the unselectable placeholder, and the other indexes must match the positions of
   * reasonSpinner, because the save handler uses the spinner position to index this array.
   */
  private static String[] CHANGE_DATES_REASON = {
      "選択して下さい",
      "先生都合",
      "生徒都合",
      "登録ミス",
  };

  private ViewGroup saveChangeDatesReasonView;

  private ViewGroup editEventTitleView;
  private ViewGroup editEventVenueView;
  private ViewGroup editEventParticipantsView;
  private ViewGroup editEventTicketView;
  private ViewGroup editEventTagView;
  private ViewGroup editPersonalInfoView;

  private List<EventTicketCellObject> edittingTickets;

  private String holdStartAtString;

  HandShakeEventCellObject targetEvent;

  public void clickEditTitleSaveButton(View view) {
    // The edit panel has not been created, so there is nothing to read.
    if (editEventTitleView == null) return;

    EditText eventTitleEditText = (EditText) editEventTitleView.findViewById(R.id.inputEditText);
    String eventTitle = (eventTitleEditText.getText() != null) ? eventTitleEditText.getText().toString() : "";

    targetEvent.setEventTitle(eventTitle);

    setupTitleView();

    saveEventInBackground(new OnCompleteListener() {
      @Override
      public void onComplete() {
        // Only an event that already has a Zoom lesson (number > 0) pushes the new title to Zoom,
        // and only after the event save completes; a null result means the Zoom update failed.
        if (targetEvent.isOnline() && targetEvent.getZoomLessonNumber() > 0) {
          scheduleLessonToZoom(new OnCompletionListenerWithObject() {
            @Override
            public void onComplete(Object object) {
              if (object == null) {
                AlertDialogs.showAlertDialog(
                    new AlertDialog.Builder(EventDetailActivity.this),
                    "エラー",
                    "Zoomへの変更処理でエラーが発生しました。再度試してください。", "OK", null);
              }
            }});
        }
      }});

    // The panel closes right away; the save and the Zoom update finish in the background.
    hideEditView(editEventTitleView);
  }

  public void clickEditTitleCancelButton(View view) {
    hideEditView(editEventTitleView);
  }

  public void clickEditVenueSaveButton(View view) {
    if (editEventVenueView == null) return;

    CheckBox isOnlineCheckBox = (CheckBox) editEventVenueView.findViewById(R.id.onlineCheckBox);
    targetEvent.setOnline(isOnlineCheckBox.isChecked());

    CheckBox isZoomWebinarCheckBox = (CheckBox) editEventVenueView.findViewById(R.id.webinarCheckBox);
    targetEvent.setZoomWebinar(isZoomWebinarCheckBox.isChecked());

    // A Zoom lesson is created only once: the event must be online and have a publish time, and
    // must not yet have a lesson number (0 means none).
    if (targetEvent.isOnline() && TorberiaUtils.hasPublishAt(targetEvent) && targetEvent.getZoomLessonNumber() == 0) {
      scheduleLessonToZoom(new OnCompletionListenerWithObject() {
        @Override
        public void onComplete(Object object) {
          if (object == null) {
            AlertDialogs.showAlertDialog(
                new AlertDialog.Builder(EventDetailActivity.this),
                "エラー",
                "レッスン用のURL発行に失敗しました", "OK", null);
          } else {
            // A non-null result is expected to be a map whose zoomLessonNumber is a Long; a
            // missing or zero number is treated as the same failure as a null result.
            Map<String, Object> params = (Map<String, Object>) object;
            if (params.get("zoomLessonNumber") == null || (Long) params.get("zoomLessonNumber") == 0) {
              AlertDialogs.showAlertDialog(
                  new AlertDialog.Builder(EventDetailActivity.this),
                  "エラー",
                  "レッスン用のURL発行に失敗しました", "OK", null);
            } else {
              // Missing URL or passcode values are stored as empty strings, and the event is saved
              // again from this callback so the Zoom fields get persisted as well.
              targetEvent.setZoomLessonNumber((Long) params.get("zoomLessonNumber"));
              targetEvent.setZoomUrl(params.get("zoomUrl") != null ? (String) params.get("zoomUrl") : "");
              targetEvent.setZoomPasscode(params.get("zoomPasscode") != null ? (String) params.get("zoomPasscode") : "");
              saveEventInBackground(null);
              setupVenueView();
              refreshListPage(false);
            }
          }
        }
      });
    }

    // This overrides any maximum chosen in the participants editor: webinars get 3000, and other
    // events get 5 or 0 depending on hasParticipantLimit.
    if (targetEvent.isZoomWebinar())
      targetEvent.setMaxParticipants(3000);
    else
      targetEvent.setMaxParticipants(TorberiaUtils.hasParticipantLimit(this) ? 5 : 0);

    EditText venueDisplayNameEditText = (EditText) editEventVenueView.findViewById(R.id.venueDisplayNameEditText);
    String venueDisplayName = (venueDisplayNameEditText.getText() != null) ? venueDisplayNameEditText.getText().toString() : "";
    targetEvent.setVenueDisplayName(venueDisplayName);

    EditText venueAddressEditText = (EditText) editEventVenueView.findViewById(R.id.venueAddressEditText);
    String venueAddress = (venueAddressEditText.getText() != null) ? venueAddressEditText.getText().toString() : "";
    targetEvent.setVenueAddress(venueAddress);

    // Several sections depend on the online flag and the participant limit, so all of them are
    // refreshed before saving.
    setupUpperView();
    setupVenueView();
    setupParticipantsView();
    setupOtherInfoView();
    saveEventInBackground(null);

    hideEditView(editEventVenueView);
  }

  public void clickEditVenueCancelButton(View view) {
    hideEditView(editEventVenueView);
  }

  public void clickEditParticipantsSaveButton(View view) {
    if (editEventParticipantsView == null) return;

    Spinner maxParticipantsSpinner = (Spinner) editEventParticipantsView.findViewById(R.id.maxParticipantsSpinner);
    Spinner minParticipantsSpinner = (Spinner) editEventParticipantsView.findViewById(R.id.minParticipantsSpinner);

    // Spinner positions are multiples of the step, so with a step of 5, position 3 stores 15 and
    // position 0 stores 0.
    targetEvent.setMaxParticipants(maxParticipantsSpinner.getSelectedItemPosition() * getParticipantsStep());
    targetEvent.setMinParticipants(minParticipantsSpinner.getSelectedItemPosition() * getParticipantsStep());

    setupParticipantsView();
    saveEventInBackground(null);
    hideEditView(editEventParticipantsView);
  }

  public void clickEditParticipantsCancelButton(View view) {
    hideEditView(editEventParticipantsView);
  }

  public void clickEditTicketSaveButton(View view) {
    if (editEventTicketView == null) return;

    ArrayList tickets = new ArrayList<>();
    // With zero or one row the saved ticket list is empty, because a single row can only be the
    // trailing input row.
    if (edittingTickets != null && edittingTickets.size() > 1) {
      // the last row of the editing list is an empty input row and is not saved
      for (EventTicketCellObject eventTicketCellObject : edittingTickets.subList(0, edittingTickets.size() - 1)) {
          // Each ticket is stored as a map with the keys price, desc and exclusive.
          HashMap map = new HashMap();
          map.put("price", eventTicketCellObject.price);
          map.put("desc", eventTicketCellObject.description);
          map.put("exclusive", eventTicketCellObject.exclusive);
          tickets.add(map);
      }
    }
    targetEvent.setTickets(tickets);

    CheckBox acceptCouponCheckBox = (CheckBox) editEventTicketView.findViewById(R.id.acceptCouponCheckBox);
    targetEvent.setAcceptCoupon(acceptCouponCheckBox.isChecked());

    setupTicketView();
    saveEventInBackground(null);
    hideEditView(editEventTicketView);
  }

  public void clickEditTicketCancelButton(View view) {
    hideEditView(editEventTicketView);
  }

  public void clickEditTagSaveButton(View view) {
    if (editEventTagView == null) return;

    CheckBox beginnerCheckbox = (CheckBox) editEventTagView.findViewById(R.id.beginnerCheckbox);
    CheckBox intermediateCheckbox = (CheckBox) editEventTagView.findViewById(R.id.intermediateCheckbox);
    CheckBox advancedCheckbox = (CheckBox) editEventTagView.findViewById(R.id.advancedCheckbox);

    // Levels are stored as 1, 2 and 3 for beginner, intermediate and advanced; with no box checked
    // the list is empty.
    ArrayList<Integer> levelArrayList = new ArrayList<>();
    if (beginnerCheckbox.isChecked()) levelArrayList.add(1);
    if (intermediateCheckbox.isChecked()) levelArrayList.add(2);
    if (advancedCheckbox.isChecked()) levelArrayList.add(3);

    targetEvent.setLevels(levelArrayList);

    setupUpperView();
    saveEventInBackground(null);
    hideEditView(editEventTagView);
  }

  public void clickEditTagCancelButton(View view) {
    hideEditView(editEventTagView);
  }

  public void clickEditPersonalInfoSaveButton(View view) {
    if (editPersonalInfoView == null) return;

    EditText displayNameEditText = (EditText) editPersonalInfoView.findViewById(R.id.inputEditText);
    String displayName = (displayNameEditText.getText() != null) ? displayNameEditText.getText().toString() : "";

    // Only an exactly empty name is rejected; a name of spaces alone is accepted.
    if (displayName.equals("")) {
      new AlertDialog.Builder(this)
          .setTitle("確認")
          .setMessage("入力してください。")
          .setPositiveButton("OK", null)
          .show();
      displayNameEditText.requestFocus();
      return;
    }

    final ParseUser user = TorberiaUtils.getUserObject(this).getUser();
    user.put("displayName", displayName);
    // The edit view is hidden without waiting for this save, and the cached user object is
    // replaced only when the save succeeds.
    user.saveInBackground(new SaveCallback() {
      @Override
      public void done(ParseException e) {
        // The new user object keeps the preference of the current one.
        if (e == null)
          TorberiaUtils.setCurrentUserObject(new UserObject(user, TorberiaUtils.getUserObject(EventDetailActivity.this).getPreference()));
      }
    });

    hideEditView(editPersonalInfoView);
  }

  /**
   * Moves focus off the name field onto the save button, which dismisses the edit cursor.
   */
  public void clickEditPersonalInfoBackgroundView(View view) {
    if (editPersonalInfoView == null) return;

    EditText displayNameEditText = (EditText) editPersonalInfoView.findViewById(R.id.inputEditText);
    displayNameEditText.clearFocus();

    Button saveButton = (Button) editPersonalInfoView.findViewById(R.id.saveButton);
    saveButton.requestFocus();
  }

  public void clickEditTicketBackgroundView(View view) {
    if (editEventTicketView == null) return;

    EditText descEditText;
    ListView listView = (ListView) editEventTicketView.findViewById(R.id.ticketListView);
    // Rows that are off screen have no item view and are skipped.
    for (int i = 0; i < edittingTickets.size(); i++) {
      View listItemView = TorberiaUtils.getListItemView(i, listView);
      if (listItemView != null) {
        descEditText = (EditText) listItemView.findViewById(R.id.descEditText);
        if (descEditText != null) descEditText.clearFocus();
      }
    }

    // Hides the soft keyboard that a description field may have opened.
    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    Button cancelButton = (Button) editEventTicketView.findViewById(R.id.cancelButton);
    cancelButton.requestFocus();
  }

  public void clickEditTitleBackgroundView(View view) {
    if (editEventTitleView == null) return;

    EditText eventTitleEditText = (EditText) editEventTitleView.findViewById(R.id.inputEditText);
    eventTitleEditText.clearFocus();

    Button cancelButton = (Button) editEventTitleView.findViewById(R.id.cancelButton);
    cancelButton.requestFocus();
  }

  public void clickEditVenueBackgroundView(View view) {
    if (editEventVenueView == null) return;

    EditText venueDisplayNameEditText = (EditText) editEventVenueView.findViewById(R.id.venueDisplayNameEditText);
    venueDisplayNameEditText.clearFocus();

    EditText venueAddressEditText = (EditText) editEventVenueView.findViewById(R.id.venueAddressEditText);
    venueAddressEditText.clearFocus();

    Button cancelButton = (Button) editEventVenueView.findViewById(R.id.cancelButton);
    cancelButton.requestFocus();
  }

  public void clickLoadTemplateButton(View view) {
    if (TorberiaUtils.hasPublishAt(targetEvent) && targetEvent.isPlaceHolder()) {
      //既に公開されている予定にテンプレート読み込みはさせない
      new AlertDialog.Builder(this)
          .setTitle("")
          .setMessage("時間枠公開中のため、テンプレートの変更はできません。")
          .setPositiveButton("OK", null)
          .show();
    } else showSelectEventCategoryListViewController(false, !TorberiaUtils.hasPublishAt(targetEvent));
  }

  public void clickOpenMapButton(View view) {
    if (targetEvent.isOnline()) {
      // Online events open the Zoom URL instead of a map.
      String zoomUrl = buildZoomUrl();
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(zoomUrl));
      startActivity(intent);
    } else {
      // The address is URL-encoded into a geo query; when the Google Maps app cannot handle it, a
      // web maps URL with the same query is opened instead.
      Uri gmmIntentUri = Uri.parse("geo:0,0?zoom=14&q=" + Uri.encode(targetEvent.getVenueAddress()));
      Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
      mapIntent.setPackage("com.google.android.apps.maps");
      if (mapIntent.resolveActivity(getPackageManager()) != null) {
        startActivity(mapIntent);
      } else {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://maps.apple.com/maps?q=" + Uri.encode(targetEvent.getVenueAddress())));
        startActivity(intent);
      }
    }
  }

  public void clickHowToJoinOnlineTextView(View view) {
    Intent intent = new Intent(getApplicationContext(), GeneralWebViewActivity.class);
    intent.putExtra("keyTitle", "アプリ内オンラインレッスンの受け方");
    intent.putExtra("keyUrl", "https://www.lessons.example/information/howtojoin-online/");
    startActivity(intent);
  }

  public void clickReviewView(View view) {
    Intent intent = new Intent(getApplicationContext(), LessonReviewListActivity.class);
    intent.putExtra("targetEvent", targetEvent.getSerializableObject());
    startActivity(intent);
  }

  /*
  Preview（プレビュー）と Editing（編集）の変換ボタン押下時の処理
   */
  public void clickPreviewButton(View view) {
    // Each press toggles between preview and editing, and the layout is rebuilt to match.
    this.editingEvent = !this.editingEvent;
    setupEditingLayout();
  }

  private boolean editingEvent = false;

  /*
  公開日時ボタン押下時の処理
   */
  public void clickPublishAtDateButton(View view) {
    Button selectedButton = findViewById(R.id.publishAtDateButton);
    // The button's tag must already hold a Calendar with the current publish time, or this cast
    // and the reads that follow fail.
    Calendar calendar = (Calendar) selectedButton.getTag();
    int year = calendar.get(Calendar.YEAR);
    // Calendar months are zero-based, as DatePickerDialog expects, so the month is passed through
    // unchanged.
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);

    DialogFragment dialogFragment = new DatePickerFragment();
    Bundle args = new Bundle();
    args.putInt("year", year);
    args.putInt("month", month);
    args.putInt("day", day);
    dialogFragment.setArguments(args);
    dialogFragment.show(this.getSupportFragmentManager(), "publishAtDatePicker");
  }

  public static class DatePickerFragment extends DialogFragment
      implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      Bundle args = getArguments();
      int year = args.getInt("year");
      int month = args.getInt("month");
      int day = args.getInt("day");

      // The picker opens on the date passed in the arguments, and the chosen date is handed back
      // to the hosting activity.
      return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
      ((EventDetailActivity) getActivity()).setupPublishAtDateButtonText(year, month, day);
    }
  }

  /*
  公開時刻ボタン押下時の処理
   */
  public void clickPublishAtTimeButton(View view) {
    Button selectedButton = findViewById(R.id.publishAtTimeButton);
    Calendar calendar = (Calendar) selectedButton.getTag();
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);

    DialogFragment dialogFragment = new TimePickerFragment();
    Bundle args = new Bundle();
    args.putInt("hour", hour);
    args.putInt("minute", minute);
    dialogFragment.setArguments(args);
    dialogFragment.show(this.getSupportFragmentManager(), "publishAtTimePicker");
  }

  public static class TimePickerFragment extends DialogFragment
      implements TimePickerDialog.OnTimeSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      Bundle args = getArguments();
      int hour = args.getInt("hour");
      int minute = args.getInt("minute");

      // The clock style of the time picker follows the device's 24-hour setting.
      return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
    }

    /**
     * The picked time is handed back to the hosting activity through an unchecked cast.
     */
    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
      ((EventDetailActivity) getActivity()).setupPublishAtTimeButtonText(hour, minute);
    }
  }

  public void clickSaveChangeDatesReasonBackgroundView(View view) {
    if (saveChangeDatesReasonView == null) return;

    EditText reasonEditText = (EditText) saveChangeDatesReasonView.findViewById(R.id.inputEditText);
    reasonEditText.clearFocus();

    Button saveButton = (Button) saveChangeDatesReasonView.findViewById(R.id.saveButton);
    saveButton.requestFocus();
  }

  public void clickSaveChangeDatesReasonSaveButton(View view) {
    if (saveChangeDatesReasonView == null) return;

    int selectedReasonPosition = ((Spinner) saveChangeDatesReasonView.findViewById(R.id.reasonSpinner)).getSelectedItemPosition();
    // position 0 is the "please select" placeholder
    if (selectedReasonPosition == 0) {
      new AlertDialog.Builder(this)
          .setTitle("確認")
          .setMessage("理由を選択してください。")
          .setPositiveButton("OK", null)
          .show();
      return;
    }

    EditText reasonEditText = (EditText) saveChangeDatesReasonView.findViewById(R.id.inputEditText);
    String reasonDetail = (reasonEditText.getText() != null) ? reasonEditText.getText().toString() : "";

    // The stored reason has the form "label(detail)", or just "label" when no detail is typed,
    // followed by the start time held before the change.
    String reason = !reasonDetail.equals("")
        ? CHANGE_DATES_REASON[selectedReasonPosition] + "(" + reasonDetail + ")"
        : CHANGE_DATES_REASON[selectedReasonPosition];
    targetEvent.setChangeDatesReason(reason + " 変更前:" + holdStartAtString);
    // The change is stamped with the device's current time.
    targetEvent.setChangeDatesAt(new Date());

    saveEventInBackground(null);
    hideEditView(saveChangeDatesReasonView);
  }

  public void clickSaveEventButton(View view) {
    saveEventInBackground(null);
  }

  public void clickSeeAllContentHtmlButton(View view) {
    ViewGroup contentContainerView = findViewById(R.id.contentContainerView);

    ViewGroup.LayoutParams contentContainerViewLayoutParams = contentContainerView.getLayoutParams();
    // Removes the height cap on the content and hides the fade overlay, so the full HTML is shown.
    contentContainerViewLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

    contentContainerView.setLayoutParams(contentContainerViewLayoutParams);

    ViewGroup sellAllContentHtmlGradientLayerContainerView = findViewById(R.id.sellAllContentHtmlGradientLayerContainerView);
    sellAllContentHtmlGradientLayerContainerView.setVisibility(View.GONE);
  }
}
