package net.torberia.event;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TimePicker;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jkcarino.rtexteditorview.RTextEditorButton;
import com.jkcarino.rtexteditorview.RTextEditorToolbar;
import com.jkcarino.rtexteditorview.RTextEditorView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.article.AlertDialogs;
import net.torberia.common.BaseFragmentActivity;
import net.torberia.common.OnCompleteListener;
import net.torberia.common.TorberiaUtils;
import net.torberia.common.SortableListView;
import net.torberia.handshake.TeacherSettingActivity;
import net.torberia.purchase.PurchaseRepository;

public class EventDetailActivity extends BaseFragmentActivity
        implements ColorPickerDialogListener, SortableListView.DragListener, PurchaseRepository.ProductSeller, PurchaseRepository.ProductRestorer {

    /**
     * Shared by every instance and not thread-safe, so it should only be used from the UI thread.
     * It parses 17 digits: an 8-digit date, then HHmm, then ss and SSS. The time listener pads
     * these last two as "00000".
     */
    private static SimpleDateFormat EVENT_DATE_TIME_FORMATTER = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    HandShakeEventCellObject targetEvent;
    private ViewGroup eventDetailContainerView;
    private ViewGroup editEventTitleView;
    private ViewGroup editEventTagView;
    private ViewGroup editEventContentView;
    RTextEditorView htmlEditorView;
    private ViewGroup editEventVenueView;
    private ViewGroup editEventDatesView;
    private ViewGroup editEventParticipantsView;
    private ViewGroup editEventTicketView;

    /**
     * Holds 0 or 1, set by the partial and course radio buttons below. It starts from the event's
     * saved type each time the dates view opens.
     */
    private int selectedMultipleDatesSaveType;
    private boolean showingSelectProductView;

    private MultipleDatesListArrayAdapter multipleDatesListArrayAdapter;

    private List<String> eventDatesArray;
    private List<Map<String, Object>> ticketMasterArray;
    private List<EventTicketCellObject> edittingTickets;

    ProgressBar progressBar;

    private final InsertLinkDialogFragment.OnInsertClickListener onInsertLinkClickListener = new InsertLinkDialogFragment.OnInsertClickListener() {};

    // Shows weekends and holidays in red.
    public class HolidayDateDecorator implements DayViewDecorator {
        @Override
        public boolean a(CalendarDay day) {
            int dayOfWeek = day.d().get(Calendar.DAY_OF_WEEK);
            // The holiday list is fetched again for every day cell drawn. A holiday only matches
            // if its entries are written in the same compactDateFormat text as dateText.
            List<String> holidays = TorberiaUtils.getHolidays();
            String dateText = TorberiaUtils.compactDateFormat.format(day.e().getTime());
            return dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY || holidays.contains(dateText);
        }

        @Override
        public void b(DayViewFacade facade) {
            facade.a(new ForegroundColorSpan(Color.RED));
        }
    }

    // Marks the dates selected for the event.
    public class TargetDateDecorator implements DayViewDecorator {
        public Drawable drawable = ContextCompat.getDrawable(EventDetailActivity.this, R.drawable.event_start_date_circle);

        @Override
        public boolean a(CalendarDay day) {
            String dateText = TorberiaUtils.compactDateFormat.format(day.e().getTime());
            // Reads the field at draw time, so it follows the list that the dates view created
            // most recently. It is only created after that list exists.
            return eventDatesArray.contains(dateText);
        }

        @Override
        public void b(DayViewFacade facade) {
            if (facade != null) {
                Drawable drawable = this.drawable;
                if (drawable != null) {
                    facade.b(drawable);
                }
            }
        }
    }

    // Marks today's date.
    public class TodayDecorator implements DayViewDecorator {
        public Drawable drawable = ContextCompat.getDrawable(EventDetailActivity.this, R.drawable.event_today_circle);

        @Override
        public boolean a(CalendarDay day) {
            String dateText = TorberiaUtils.compactDateFormat.format(day.e().getTime());
            // Compares formatted dates only, so the time of day is ignored. "Today" is taken in
            // the default time zone each time a cell is checked.
            return TorberiaUtils.compactDateFormat.format(new Date().getTime()).equals(dateText);
        }

        @Override
        public void b(DayViewFacade facade) {
            if (facade != null) {
                Drawable drawable = this.drawable;
                if (drawable != null) {
                    facade.b(drawable);
                }
            }
        }
    }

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
        EDIT_INDEX_PARTICIPANT;
    }

    /**
     * Dispatches on the view's tag by identity, so tags must be the EDIT_INDEX constants
     * themselves. A tag with no branch here, such as EDIT_INDEX_REVIEW, only looks up the
     * container. Each tap inflates and adds a new edit view and replaces the field reference.
     * Every view starts INVISIBLE, and showEditView is called last, after its fields are filled.
     */
    public void clickEditEventButton(View view) {
        showingSelectProductView = false;
        eventDetailContainerView = (ViewGroup) findViewById(R.id.eventDetailContainerView);
        if (view.getTag() == EDIT_INDEX.EDIT_INDEX_TITLE_IMAGE) {
            progressBar.setVisibility(View.VISIBLE);
            Intent intent = TorberiaUtils.createImagePickerIntent();
            // The picker result comes back through onActivityResult with request code 997, so the
            // handler must use the same code. The progress bar is shown before the picker opens.
            startActivityForResult(intent, 997);
        } else if (view.getTag() == EDIT_INDEX.EDIT_INDEX_TAG_VIEW) {
            editEventTagView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.edit_event_tag_view, null);
            editEventTagView.setVisibility(View.INVISIBLE);
            eventDetailContainerView.addView(editEventTagView);

            CheckBox beginnerCheckBox = (CheckBox) editEventTagView.findViewById(R.id.beginnerCheckbox);
            CheckBox intermediateCheckBox = (CheckBox) editEventTagView.findViewById(R.id.intermediateCheckbox);
            CheckBox advancedCheckBox = (CheckBox) editEventTagView.findViewById(R.id.advancedCheckbox);

            // Cleared first so that only the event's levels end up checked. Level 1 is beginner, 2
            // intermediate and 3 advanced. Other values are ignored, and repeats are harmless.
            beginnerCheckBox.setChecked(false);
            intermediateCheckBox.setChecked(false);
            advancedCheckBox.setChecked(false);

            if (targetEvent.getLevels() != null) {
                for (int level : targetEvent.getLevels()) {
                    if (level == 1) {
                        beginnerCheckBox.setChecked(true);
                    } else if (level == 2) {
                        intermediateCheckBox.setChecked(true);
                    } else if (level == 3) {
                        advancedCheckBox.setChecked(true);
                    }
                }
            }
            showEditView(editEventTagView);

        } else if (view.getTag() == EDIT_INDEX.EDIT_INDEX_TITLE) {
            editEventTitleView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.edit_event_title_view, null);
            editEventTitleView.setVisibility(View.INVISIBLE);
            eventDetailContainerView.addView(editEventTitleView);
            EditText eventTitleEditText = (EditText)editEventTitleView.findViewById(R.id.inputEditText);
            eventTitleEditText.setText(targetEvent.getEventTitle());

            eventTitleEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus){
                        // Hides the soft keyboard once the field loses focus. The venue fields
                        // below do the same.
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });

            showEditView(editEventTitleView);
        } else if (view.getTag() == EDIT_INDEX.EDIT_INDEX_CONTENT) {
            editEventContentView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.edit_event_content_view, null);
            editEventContentView.setVisibility(View.INVISIBLE);
            eventDetailContainerView.addView(editEventContentView);
            htmlEditorView = (RTextEditorView) editEventContentView.findViewById(R.id.htmlEditorView);
            htmlEditorView.setIncognitoModeEnabled(true);

            // Looked up through the activity rather than the content view. This runs after the
            // content view was added to the container, so its ids can already be found in the
            // window.
            RTextEditorToolbar mEditorToolbar = (RTextEditorToolbar) findViewById(R.id.htmlEditorToolbar);
            mEditorToolbar.setEditorView(htmlEditorView);

            // Null or empty HTML is skipped, so the editor keeps its initial content.
            if (targetEvent.getContentHtml() != null && !targetEvent.getContentHtml().equals("")) {
                htmlEditorView.setHtml(targetEvent.getContentHtml());
            }

            final RTextEditorButton textForeColorButton = findViewById(R.id.text_fore_color);
            textForeColorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder();
                    // The two colour builders differ only in h and the title. Both use the same
                    // fragment tag, and the result reaches this activity as the
                    // ColorPickerDialogListener.
                    builder.h = 0;
                    builder.a = R.string.dialog_title_text_color;
                    builder.i = false;
                    builder.k = true;
                    // Uses the framework fragment manager, while the link dialog below uses the
                    // support one.
                    builder.a().show(EventDetailActivity.this.getFragmentManager(), "color-picker-dialog");
                }
            });
            final RTextEditorButton textBackColorButton = findViewById(R.id.text_back_color);
            textBackColorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ColorPickerDialog.Builder builder = new ColorPickerDialog.Builder();
                    builder.h = 1;
                    builder.a = R.string.dialog_title_text_back_color;
                    builder.i = false;
                    builder.k = true;
                    builder.a().show(EventDetailActivity.this.getFragmentManager(), "color-picker-dialog");
                }
            });

            final RTextEditorButton insertLinkButton = findViewById(R.id.insert_link);
            insertLinkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InsertLinkDialogFragment dialogFragment = new InsertLinkDialogFragment();
                    dialogFragment.insertClickListener = onInsertLinkClickListener;
                    dialogFragment.show(getSupportFragmentManager(), "insert-link-dialog");
                }
            });

            showEditView(editEventContentView);
        } else if (view.getTag() == EDIT_INDEX.EDIT_INDEX_TEACHER_PROFILE) {
            Intent teacherProfileIntent = new Intent(getApplicationContext(), TeacherSettingActivity.class);
            // The result returns with request code 2.
            startActivityForResult(teacherProfileIntent, 2);
        } else if (view.getTag() == EDIT_INDEX.EDIT_INDEX_DATES) {
            editEventDatesView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.edit_event_dates_view, null);
            editEventDatesView.setVisibility(View.INVISIBLE);
            eventDetailContainerView.addView(editEventDatesView);

            MaterialCalendarView calendarView = (MaterialCalendarView) editEventDatesView.findViewById(R.id.calendarView);
            // Single selection applies only when the event has a publish time and is not saved as
            // type 1 (course). Every other case allows several dates.
            boolean hasPublishAt = TorberiaUtils.hasPublishAt(targetEvent);
            if (hasPublishAt) {
                hasPublishAt = targetEvent.getMultipleDatesSaveType() != 1;
            }
            calendarView.setSelectionMode(hasPublishAt ? MaterialCalendarView.SELECTION_MODE_SINGLE : MaterialCalendarView.SELECTION_MODE_MULTIPLE);
            calendarView.setAllowClickDaysOutsideCurrentMonth(true);
            MaterialCalendarView.StateBuilder stateBuilder = calendarView.R_2.a();
            stateBuilder.b = 2;
            stateBuilder.a = CalendarMode.MONTHS;
            stateBuilder.a();

            calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
                @Override
                public void a(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                    String dateText = TorberiaUtils.compactDateFormat.format(date.e());
                    if (selected) {
                        // At most 15 dates are kept. At 15 the new selection is undone on the
                        // widget and an error dialog is shown, so the list never grows past 15
                        // through taps.
                        if (eventDatesArray != null && eventDatesArray.size() >= 15) {
                            widget.h(date, false);
                            AlertDialogs.showAlertDialog(new AlertDialog.Builder(EventDetailActivity.this), "エラー", "一度に15日より多い登録はできません", "OK", null);
                        } else {
                            // Mode 1 is single selection. The previous date is dropped so that the
                            // list holds just the newly picked one.
                            if (widget.getSelectionMode() == 1) {
                                eventDatesArray.clear();
                            }
                            // Guards against duplicates. After each real change the list is
                            // re-sorted and the save-type display refreshed.
                            if (!eventDatesArray.contains(dateText)) {
                                eventDatesArray.add(dateText);
                                widget.v.j();
                                sortEventDatesArray();
                                setupMultipleDatesSaveTypeDisplay();
                            }
                            // The adapter is null until it is created further down this branch,
                            // and after that the list is shown through it.
                            if (multipleDatesListArrayAdapter != null) {
                                multipleDatesListArrayAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        if (eventDatesArray.contains(dateText)) {
                            eventDatesArray.remove(dateText);
                            widget.v.j();
                            sortEventDatesArray();
                            setupMultipleDatesSaveTypeDisplay();
                        }
                        if (multipleDatesListArrayAdapter != null) {
                            multipleDatesListArrayAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });

            TimePicker startTimePicker = (TimePicker) editEventDatesView.findViewById(R.id.startTimePicker);
            startTimePicker.setIs24HourView(true);
            TimePicker endTimePicker = (TimePicker) editEventDatesView.findViewById(R.id.endTimePicker);
            endTimePicker.setIs24HourView(true);

            // A new list is made every time the dates view opens. The listener above, the adapter
            // and TargetDateDecorator all read this field, not an older list.
            eventDatesArray = new ArrayList<String>();

            // The saved start date comes first. getEndAt must be non-null whenever getStartAt is,
            // or Calendar.setTime fails. Both pickers are set before the start listener is
            // attached, so the saved end time is not overwritten here.
            if (targetEvent.getStartAt() != null) {
                String startAtString = TorberiaUtils.compactDateFormat.format(targetEvent.getStartAt());
                eventDatesArray.add(startAtString);
                calendarView.i(targetEvent.getStartAt(), true);

                Calendar startCalendar = GregorianCalendar.getInstance();
                startCalendar.setTime(targetEvent.getStartAt());
                startTimePicker.setHour(startCalendar.get(Calendar.HOUR_OF_DAY));
                startTimePicker.setMinute(startCalendar.get(Calendar.MINUTE));

                Calendar endCalendar = GregorianCalendar.getInstance();
                endCalendar.setTime(targetEvent.getEndAt());
                endTimePicker.setHour(endCalendar.get(Calendar.HOUR_OF_DAY));
                endTimePicker.setMinute(endCalendar.get(Calendar.MINUTE));
            }

            startTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    // Partner members set the end time themselves, so it is not changed for them.
                    if(TorberiaUtils.isPartnerMember(EventDetailActivity.this)){
                        return;
                    }
                    // The start time is padded to HHmm, for example 9:05 becomes "0905". Today's
                    // date is used only to get a parseable value, because only the hour and minute
                    // of the result are read.
                    String startTimeText = String.format("%02d", hourOfDay) + String.format("%02d", minute);
                    String nowDateText = TorberiaUtils.compactDateFormat.format(new Date((new Date()).getTime()));
                    String startAtString = nowDateText + startTimeText + "00000";
                    Date startAt = null;
                    try {
                        startAt = EVENT_DATE_TIME_FORMATTER.parse(startAtString);
                    } catch (java.text.ParseException e) {

                    }
                    Calendar startCalendar = Calendar.getInstance();
                    startCalendar.setTime(startAt);
                    // The end time is the start plus 50 minutes, or 45 without the extended lesson
                    // group. For example, 09:30 becomes 10:20 or 10:15. A start of 23:30 gives
                    // 00:15 or 00:20, because the date part is discarded.
                    startCalendar.add(Calendar.MINUTE, TorberiaUtils.hasExtendedLessonGroup(EventDetailActivity.this)? 50: 45);

                    endTimePicker.setHour(startCalendar.get(Calendar.HOUR_OF_DAY));
                    endTimePicker.setMinute(startCalendar.get(Calendar.MINUTE));
                }
            });

            // Course dates are added after the start date. A date already in the list is neither
            // added again nor selected again.
            if (targetEvent.getCourseDates() != null) {
                for (Map<String, Date> courseDate : targetEvent.getCourseDates()) {
                    Date startAt = courseDate.get("startAt");
                    String dateText = TorberiaUtils.compactDateFormat.format(startAt);
                    if (!eventDatesArray.contains(dateText)) {
                        eventDatesArray.add(dateText);
                        calendarView.i(startAt, true);
                    }
                }
            }

            calendarView.a(new TodayDecorator());
            calendarView.a(new TargetDateDecorator());
            calendarView.a(new HolidayDateDecorator());

            GridView selectedDatesListView = (GridView) editEventDatesView.findViewById(R.id.selectedDatesGridView);
            // The adapter is bound to the same list object that the date listener changes, so
            // notifyDataSetChanged is enough to refresh it.
            multipleDatesListArrayAdapter = new MultipleDatesListArrayAdapter(this, 0, eventDatesArray);
            selectedDatesListView.setAdapter(multipleDatesListArrayAdapter);

            RadioButton multipleDatesSaveTypePartialRadioButton = (RadioButton) editEventDatesView.findViewById(R.id.multipleDatesSaveTypePartialRadioButton);
            RadioButton multipleDatesSaveTypeCourseRadioButton = (RadioButton) editEventDatesView.findViewById(R.id.multipleDatesSaveTypeCourseRadioButton);

            selectedMultipleDatesSaveType = targetEvent.getMultipleDatesSaveType();

            multipleDatesSaveTypePartialRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A published event with more than one date may only be saved as a course, so
                    // choosing partial is refused with an error dialog.
                    if (editEventDatesView != null && eventDatesArray != null && eventDatesArray.size() > 1 && TorberiaUtils.hasPublishAt(targetEvent)) {
                        AlertDialogs.showAlertDialog(new AlertDialog.Builder(EventDetailActivity.this), "エラー", "公開済みのため、「コースとして登録」しか選択できません", "OK", null);
                    } else {
                        selectedMultipleDatesSaveType = 0;
                        setupMultipleDatesSaveTypeDisplay();
                    }
                }
            });

            multipleDatesSaveTypeCourseRadioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedMultipleDatesSaveType = 1;
                    setupMultipleDatesSaveTypeDisplay();
                }
            });

            // Called once so the display matches the save type loaded above before any tap.
            setupMultipleDatesSaveTypeDisplay();

            showEditView(editEventDatesView);
        } else if (view.getTag() == EDIT_INDEX.EDIT_INDEX_VENUE) {
            editEventVenueView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.edit_event_venue_view, null);
            editEventVenueView.setVisibility(View.INVISIBLE);
            eventDetailContainerView.addView(editEventVenueView);

            CheckBox onlineCheckBox = (CheckBox) editEventVenueView.findViewById(R.id.onlineCheckBox);
            onlineCheckBox.setChecked(targetEvent.isOnline());
            onlineCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox onlineCheckBox = (CheckBox) v;
                    valueChangedOnlineSwitch(onlineCheckBox);
                }
            });

            // Applies the dependent state for the loaded value once, because the click listener
            // only runs on user taps.
            valueChangedOnlineSwitch(onlineCheckBox);

            CheckBox zoomWebinarCheckBox = (CheckBox) editEventVenueView.findViewById(R.id.webinarCheckBox);
            zoomWebinarCheckBox.setChecked(targetEvent.isZoomWebinar());

            EditText venueDisplayNameEditText = (EditText) editEventVenueView.findViewById(R.id.venueDisplayNameEditText);
            venueDisplayNameEditText.setText(targetEvent.getVenueDisplayName());
            venueDisplayNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus){
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });

            EditText venueAddressEditText = (EditText) editEventVenueView.findViewById(R.id.venueAddressEditText);
            venueAddressEditText.setText(targetEvent.getVenueAddress());
            venueAddressEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(!hasFocus){
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });

            showEditView(editEventVenueView);
        } else if (view.getTag() == EDIT_INDEX.EDIT_INDEX_TICKET) {
            editEventTicketView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.edit_event_ticket_view, null);
            editEventTicketView.setVisibility(View.INVISIBLE);
            eventDetailContainerView.addView(editEventTicketView);

            edittingTickets = new ArrayList<>();
            if (targetEvent.getTickets() != null) {
                for (Map<String, Object> ticketMap : targetEvent.getTickets()) {
                    EventTicketCellObject ticketCellObject = new EventTicketCellObject();
                    ticketCellObject.price = (Integer) ticketMap.get("price");
                    ticketCellObject.description = (String) ticketMap.get("desc");
                    // A missing "exclusive" key means false.
                    ticketCellObject.exclusive = ticketMap.containsKey("exclusive")? (boolean)ticketMap.get("exclusive"): false;
                    edittingTickets.add(ticketCellObject);
                }
            }

            CheckBox acceptCouponCheckBox = (CheckBox) editEventTicketView.findViewById(R.id.acceptCouponCheckBox);
            acceptCouponCheckBox.setChecked(targetEvent.isAcceptCoupon());
            acceptCouponCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox checkBox = (CheckBox) v;
                }
            });

            // The ticket list is built only after the masters have loaded, so the adapter gets
            // ticketMasterArray. An empty ticket is added at the end for entry, and this happens
            // each time the view opens.
            loadTicketMaster(new OnCompleteListener() {
                @Override
                public void onComplete() {
                    SortableListView ticketListView = (SortableListView) editEventTicketView.findViewById(R.id.ticketListView);
                    ticketListView.setDragListener(EventDetailActivity.this);
                    edittingTickets.add(new EventTicketCellObject());
                    ticketListView.setAdapter(new EventTicketListArrayAdapter(EventDetailActivity.this, 0, edittingTickets, ticketMasterArray));
                    showEditView(editEventTicketView);
                }
            });
        } else if (view.getTag() == EDIT_INDEX.EDIT_INDEX_PARTICIPANT) {
            editEventParticipantsView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.edit_event_participants_view, null);
            editEventParticipantsView.setVisibility(View.INVISIBLE);
            eventDetailContainerView.addView(editEventParticipantsView);

            Spinner maxParticipantsSpinner = (Spinner)editEventParticipantsView.findViewById(R.id.maxParticipantsSpinner);
            Spinner minParticipantsSpinner = (Spinner)editEventParticipantsView.findViewById(R.id.minParticipantsSpinner);
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Webinars allow up to 3000 participants and other events up to 100.
            int maxParticipantsLimit = targetEvent.isZoomWebinar()? 3000: 100;
            // The step must be positive. Zero would make the loop below endless and the divisions
            // fail.
            int participantsStep = getParticipantsStep();
            // Entries run 0, step, 2×step and so on, up to the limit inclusive. With a step of 5
            // and a limit of 100, there are 21 entries.
            for(int i = 0; i < maxParticipantsLimit + 1; i += participantsStep){
                spinnerAdapter.add(String.valueOf(i));
            }
            maxParticipantsSpinner.setAdapter(spinnerAdapter);
            minParticipantsSpinner.setAdapter(spinnerAdapter);
            // The index is value divided by step, rounded down. With a step of 5, 23 selects index
            // 4, which shows "20". Both spinners share one adapter.
            maxParticipantsSpinner.setSelection(targetEvent.getMaxParticipants()/participantsStep);
            minParticipantsSpinner.setSelection(targetEvent.getMinParticipants()/participantsStep);

            ViewGroup minParticipantsBackgroundView = (ViewGroup)editEventParticipantsView.findViewById(R.id.minParticipantsBackgroundView);
            // Online events hide the minimum-participants field. INVISIBLE keeps the space it
            // takes in the layout.
            int viewVisibility = targetEvent.isOnline()? View.INVISIBLE: View.VISIBLE;
            minParticipantsBackgroundView.setVisibility(viewVisibility);

            showEditView(editEventParticipantsView);
        }

    }
}
