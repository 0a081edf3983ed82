package net.torberia.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TimePicker;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import app.callbacks.ParamMapHelper;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.belrozo.videobox.util.photopicker.f_2;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.common.BaseFragmentActivity;
import net.torberia.common.BaseProductItem;
import net.torberia.common.OnCompleteListener;
import net.torberia.common.OnCompletionListenerWithObject;
import net.torberia.common.TorberiaUtils;
import net.torberia.common.SortableListView;
import net.torberia.common.UserObject;
import net.torberia.purchase.PurchaseRepository;

public class EventDetailActivity extends BaseFragmentActivity implements ColorPickerDialogListener, SortableListView.DragListener, PurchaseRepository.ProductSeller, PurchaseRepository.ProductRestorer {

    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            int hour = args.getInt("hour");
            int minute = args.getInt("minute");
            // Create a new instance of TimePickerDialog and return it
            return new TimePickerDialog(getActivity(), this, hour, minute, DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            ((EventDetailActivity) getActivity()).setupPublishAtTimeButtonText(hourOfDay, minute);
        }
    }

    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Bundle args = getArguments();
            int year = args.getInt("year");
            int month = args.getInt("month");
            int day = args.getInt("day");

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            ((EventDetailActivity) getActivity()).setupPublishAtDateButtonText(year, month, day);
        }
    }

    private ViewGroup editEventTicketView;
    ProgressBar progressBar;

    private List<Map<String, Object>> ticketMasterArray;

    private boolean showingSelectProductView;
    private boolean unlockedRestriction;

    HandShakeEventCellObject targetEvent;

    private List<EventTicketCellObject> edittingTickets;

    private List<String> eventDatesArray;

    private boolean isReadyContentHtml = false;

    @JavascriptInterface
    public void onReadyInit() {
        isReadyContentHtml = true;
    }

    @JavascriptInterface
    public void onEditorContentChanged(String content) {}

    @JavascriptInterface
    public void updateCurrentStyle(String style) {}

    @Override
    public String getAboutProductDescKey() { return ""; }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onDialogDismissed(int dialogId) {}

    @Override
    public int onStartDrag(int fromPosition) {
        return fromPosition;
    }

    @Override
    public int onDuringDrag(int fromPosition, int toPosition) {
        return fromPosition;
    }

    @Override
    public boolean onStopDrag(int fromPosition, int toPosition) {

        if (fromPosition == edittingTickets.size() - 1) {
            // 最後の行（＋ボタン）は動かさせない
            return false;
        }

        EventTicketCellObject fromTicket = edittingTickets.get(fromPosition);
        EventTicketCellObject toTicket = new EventTicketCellObject();
        toTicket.price = fromTicket.price;
        toTicket.description = fromTicket.description;
        toTicket.exclusive = fromTicket.exclusive;

        edittingTickets.remove(fromPosition);
        if (toPosition < 0) { toPosition = 0; }  // Header 出現を回避
        edittingTickets.add(toPosition, toTicket);

        ListView ticketListView = (ListView) editEventTicketView.findViewById(R.id.ticketListView);
        ticketListView.setAdapter(new EventTicketListArrayAdapter(this, 0, edittingTickets, ticketMasterArray));

        return true;
    }

    @Override
    public void updateProductPurchaseStatus(final String currentProductId) {
        String tmpProductId = currentProductId;
        if (tmpProductId == null || tmpProductId.equals("")) {  // 想定外
            return;
        }

        String couponType = "";
        int usedCount = 0;
        String couponGroup = "";
        Map<String, Object> usedPass = new HashMap<>();

        if (!tappedBuyCouponButton) {  // クーポン購入の時はこの処理は不要
            if (selectedBaseProductItem.colorIndex > 0) { // クーポンとしての処理
                if (selectedBaseProductItem.subtitle != null && !selectedBaseProductItem.subtitle.equals("")) {
                    couponType = selectedBaseProductItem.subtitle;
                }
                usedCount = selectedBaseProductItem.colorIndex;
                if (selectedBaseProductItem.description != null && !selectedBaseProductItem.description.equals("")) {
                    couponGroup = selectedBaseProductItem.description;
                }
                if (selectedBaseProductItem.extras != null) {
                    usedPass = selectedBaseProductItem.extras;
                }
            }
            Map<String, Object> masterTicket = null;
            for (Map<String, Object> map : ticketMasterArray) {
                Map<String, Object> idMap = (Map<String, Object>) map.get("productId");
                if (currentProductId.equals((String) idMap.get("android"))) {
                    masterTicket = map;
                    break;
                }
            }
            Map<String, Object> ticket = null;
            for (Map<String, Object> tT : targetEvent.getTickets()) {
                if ((int) (masterTicket.get("price")) == (int) (tT.get("price"))) {
                    ticket = tT;
                    break;
                }
            }

            showingSelectProductView = false;

            showWaitingForReservationView();

            progressBar.setVisibility(View.VISIBLE);

            Button applyButton = (Button) findViewById(R.id.applyButton);
            applyButton.setBackground(ContextCompat.getDrawable(EventDetailActivity.this, R.drawable.rounded_corner_button_grey_50));
            applyButton.setText("予約処理中です...");
            applyButton.setEnabled(false);

            Map<String, Object> data = new HashMap<>();
            data.put("eventName", targetEvent.getName());
            data.put("appType", 1);
            data.put("ticket", ticket != null ? ticket : new HashMap<String, Object>());
            data.put("source", "app");
            data.put("usedCouponType", couponType);
            ParamMapHelper.putEntries(selectedBaseProductItem.colorIndex, data, "usedCouponCount", "usedCouponGroup", couponGroup);
            data.put("usedCouponPass", usedPass);

            // 購入対応
            final String category = couponType;
            final String group = couponGroup;
            final int bought = usedCount;
            final Button applyButton_ = applyButton;
            final Map<String,Object> ticket_  = ticket;
            ParseCloud.callFunctionInBackground("reserveEvent", data, new FunctionCallback<Map<String, Object>>() {
                void handleSaveResult(ParseException error) {
                    progressBar.setVisibility(View.GONE);

                    hideWaitingForReservationView();

                    applyButton_.setEnabled(true);

                    if (error != null) {
                        Log.e("[torberia]", "reserveEventでエラーが発生しました", error);
                        Toast.makeText(EventDetailActivity.this, error.getLocalizedMessage(), Toast.LENGTH_LONG).show();

                        // 予約できない時にイベントが最新状態になるように再読込する
                        Map<String, Object> params = new HashMap<>();
                        params.put("eventName", targetEvent.getName());
                        ParseCloud.callFunctionInBackground("getHandShakeEvent", params, new FunctionCallback<Map<String, Object>>() {
                            @Override
                            public void done(Map<String, Object> event, ParseException e) {
                                if (e == null) {
                                    HandShakeEventCellObject eventObject = TorberiaUtils.buildEventCell(event, false, null, EventDetailActivity.this, false);
                                    targetEvent = eventObject;

                                    AsyncTask<Object, Object, Void> task = new AsyncTask<Object, Object, Void>() {
                                        @Override
                                        protected Void doInBackground(Object... objects) {
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void aVoid) {
                                            viewDidLoadCommon();
                                            refreshListPage(false);
                                        }
                                    };
                                    task.execute();
                                } else {
                                    Log.e("[torberia]","エラーが発生しました", e);
                                }
                            }
                        });

                    } else {
                        //　クーポンを使用（または買った）ならクーポンの補正処理
                        if (bought > 0 && category.equals("1")) {
                            String todayStr = f_2.a(TorberiaUtils.compactDateFormatC);
                            ParseUser currentUser = TorberiaUtils.getUserObject(EventDetailActivity.this).getUser();
                            List<Map<String, Object>> passes = currentUser.getList("eventPass");
                            Collections.sort(passes, TorberiaUtils.expireDateComparator);
                            for (Map<String, Object> pass : passes) {
                                String g_ = "";
                                if (pass.get("group") != null) {
                                    g_ = (String) pass.get("group");
                                }
                                if ((group != null && !group.equals("")) ? (g_.equals("") || !group.equals(g_)) : !g_.equals("")) {
                                    continue;
                                }
                                if (Integer.parseInt(todayStr) <= Integer.parseInt((String) pass.get("expireDate"))) {
                                    if (((String) pass.get("type")).equals("1") && ((Integer) pass.get("remainCount")) >= bought) {
                                        pass.put("remainCount", (Integer) pass.get("remainCount") - bought);
                                        break;
                                    }
                                }
                            }
                            currentUser.put("eventPass", passes);

                            currentUser.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    currentUser.fetchIfNeededInBackground(new GetCallback<ParseObject>() {
                                        @Override
                                        public void done(ParseObject object, ParseException e) {
                                            TorberiaUtils.setCurrentUserObject(new UserObject(ParseUser.getCurrentUser(), TorberiaUtils.getUserObject(EventDetailActivity.this).getPreference()));
                                        }
                                    });
                                }
                            });
                        }
                        targetEvent.setReserved(true);
                        targetEvent.setBoughtCount(targetEvent.getBoughtCount() + 1);
                        if (ticket_ != null && ticket_.get("exclusive") != null && (Boolean) ticket_.get("exclusive") == true) {
                            targetEvent.setBoughtExclusiveTicket(true);
                        }

                        Toast.makeText(EventDetailActivity.this, "予約が完了しました！", Toast.LENGTH_LONG).show();
                        setupDatesView();
                        setupParticipantsView();
                        setupTicketView();
                        setupApplyButtonState();
                        refreshListPage(false);

                        TorberiaUtils.fireReproEventWithProperties(TorberiaUtils.ReproEventName.LessonReserved, null);

                        // ハンドシェイク
                        Map<String, Object> handShakeParams = new HashMap<>();
                        handShakeParams.put("handShakeType", "reserveEvent");
                        handShakeParams.put("handShakerAppType", 1);
                        handShakeParams.put("handShakeeUserName", targetEvent.getUsername() == null ? "" : targetEvent.getUsername());
                        handShakeParams.put("handShakeeAppType", targetEvent.getAppType());
                        handShakeParams.put("handShakeFirstMessage", "");
                        String tPrice = "";
                        if (ticket_ != null) {
                            int price = (Integer) ticket_.get("price");
                            tPrice = (String) ticket_.get("desc") + "(" + (price == 0 ? "無料" : "¥" + TorberiaUtils.formatInteger(price)) + ")";
                        }
                        handShakeParams.put("botMessage", (targetEvent.getEventTitle() != null ?
                                targetEvent.getEventTitle() : "") + " " + TorberiaUtils.formatEventSummary(targetEvent, true) +
                                "[" + tPrice + "]への予約 " + buildEventDetailUrl());

                        ParseCloud.callFunctionInBackground("handShakeNow", handShakeParams, new FunctionCallback<Map<String, Object>>() {
                            @Override
                            public void done(Map<String, Object> response, ParseException e) {
                                if (e != null) {
                                    Log.e("[torberia]", "handShakeNowでエラーが発生しました", e);
                                }
                            }
                        });

                        // 表示名が未設定なら編集画面を出す
                        String dn = (String) TorberiaUtils.getUserObject(EventDetailActivity.this).getUser().get("displayName");
                        if (dn == null || dn.equals("")) {
                            showEditPersonalInfoView();
                        }
                    }
                }

                @Override
                public void done(Map<String, Object> result, ParseException e) {
                    handleSaveResult(e);
                }
            });
        }
        else {
            // クーポン購入の時用
            if (currentProductId.equals("lesson_ticket_coupon_4") || currentProductId.equals("lesson_ticket_coupon_12")
                    || currentProductId.equals("lesson_ticket_coupon_24")) {
                TorberiaUtils.registerPurchasedCoupon(currentProductId, this, new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        setupCouponInfo();
                    }
                });
            }
        }
    }

    final void scheduleLessonToZoom(OnCompletionListenerWithObject listener) {
        scheduleLessonToZoom(listener, targetEvent.getStartAt(), targetEvent.getEndAt(),
                targetEvent.getCourseDates() != null ? targetEvent.getCourseDates() : new ArrayList(),
                targetEvent.getZoomLessonNumber(), buildEventTitleForZoom(),
                targetEvent.getName() != null ? targetEvent.getName() : "");
    }

    public String getGALabel() { return "lesson_ticket"; }

    @Override
    public Map<String, String> getGoogleTorberiaIdMap() { return null; }

    private boolean tappedBuyCouponButton = false;
    @Override
    public void onProceedToPurchaseProductPage(BaseProductItem baseProductItem) {
        selectedBaseProductItem = baseProductItem;
        if (selectedBaseProductItem == null)  {
            new AlertDialog.Builder(this)
                    .setTitle("エラー")
                    .setMessage("購入される商品をお選び下さい")
                    .setPositiveButton("OK", null)
                    .show();
            return;
        }

        // チケットが足りていなければ警告し、予約ができないようにする
        if (TorberiaUtils.isPartnerMember(this) || TorberiaUtils.hasPartnerGroup(this)) {
            BaseProductItem p = selectedBaseProductItem;
            int needs = calculateNeedsCouponCount(Integer.parseInt(p.imageUrl));
            if (p.colorIndex < needs) {
                new AlertDialog.Builder(this)
                        .setTitle("エラー")
                        .setMessage("チケットが不足しているため、予約できません。")
                        .setPositiveButton("OK", null)
                        .show();
                return;
            }
        }
        String currentProductId = selectedBaseProductItem.productId;
        if (currentProductId.equals("product_id_free")
                || selectedBaseProductItem.colorIndex > 0) {
            showingSelectProductView = false;
            hideSelectProductFragment();
            hidePurchaseProductFragment();

            updateProductPurchaseStatus(currentProductId);
        } else {
            showPurchaseProductFragment(purchaseParentViewId, baseProductItem);
        }
    }

    public class HolidayDateDecorator implements DayViewDecorator {
        @Override
        public boolean shouldDecorate(CalendarDay day) {
            int dow = day.getCalendar().get(Calendar.DAY_OF_WEEK);
            List<String> lst = TorberiaUtils.getCachedStrings();
            String dateString = TorberiaUtils.dateKeyFormat.format(Long.valueOf(day.getDate().getTime()));
            if (dow == 7 || dow == 1 || lst.contains(dateString)) {
                return true;
            }
            return false;
        }
        @Override
        public void decorate(DayViewFacade dayViewFacade) {
            ForegroundColorSpan f0 = new ForegroundColorSpan(Color.RED);
            dayViewFacade.addSpan(f0);
        }
    }

    public class TargetDateDecorator implements DayViewDecorator {
        public Drawable startDateCircle;

        public TargetDateDecorator() {
            startDateCircle = ContextCompat.getDrawable(EventDetailActivity.this, R.drawable.event_start_date_circle);
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            String dateString = TorberiaUtils.dateKeyFormat.format(Long.valueOf(day.getDate().getTime()));
            if (eventDatesArray.contains(dateString)) {
                return true;
            }
            return false;
        }

        @Override
        public void decorate(DayViewFacade dayViewFacade) {
            if (dayViewFacade != null && startDateCircle != null) {
                dayViewFacade.b(startDateCircle);
            }
        }
    }

    public class TodayDecorator implements DayViewDecorator {
        public Drawable todayCircle;

        public TodayDecorator() {
            todayCircle = ContextCompat.getDrawable(EventDetailActivity.this, R.drawable.event_today_circle);

        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            String dateString = TorberiaUtils.dateKeyFormat.format(Long.valueOf(day.getDate().getTime()));
            Date date = new Date();
            String today = TorberiaUtils.dateKeyFormat.format(Long.valueOf(date.getTime()));
            if (today.equals(dateString)) {
                return true;
            }
            return false;
        }

        @Override
        public void decorate(DayViewFacade dayViewFacade) {

            if (dayViewFacade != null && todayCircle != null) {
                dayViewFacade.b(todayCircle);
            }
        }
    }

    public void setupPublishAtDateButtonText(int year, int monthOfYear, int dayOfMonth) {
        Button b = (Button) findViewById(R.id.publishAtDateButton);
        b.setText(String.valueOf(year) + "/" + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(dayOfMonth));

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, monthOfYear);
        c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        b.setTag(c);
    }

    public void setupPublishAtTimeButtonText(int hourOfDay, int minute) {
        Button b = (Button) findViewById(R.id.publishAtTimeButton);
        b.setText(String.valueOf(hourOfDay) + ":" + String.valueOf(minute));

        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hourOfDay);
        c.set(Calendar.MINUTE, minute);
        b.setTag(c);
    }

    @Override
    public void restored(List<String> purchasedProductIdList) {
        int type = TorberiaUtils.getPremiumType(this);
        this.unlockedRestriction = TorberiaUtils.isPremiumExpired(this) ? false : (type == 301);
        setupTicketView();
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
        EDIT_INDEX_PARTICIPANT
    }

}
