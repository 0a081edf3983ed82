/*
 * Shows the notification settings screen: four daily reminder slots, each with an on/off flag and
 * a time, plus two switch rows in their own sections. onCreate builds fixed default, minimum and
 * maximum times for the slots and the row list. It then loads the pushTimes map from the user's
 * Parse object and passes the map, the defaults and that object to PushSettingArrayAdapter. The
 * adapter holds the same map, fills in slots that are missing and records switch changes in it.
 * Tapping an enabled slot opens a bounded time picker that writes the new time back, and the back
 * button stores the map and saves in the background.
 */
package net.torberia.setting;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.parse.ParseObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.torberia.R;
import net.torberia.common.BaseListActivity;
import net.torberia.common.CellObject;
import net.torberia.common.TorberiaUtils;
import net.torberia.common.RangeTimePickerDialog;

public class PushSettingActivity extends BaseListActivity implements AdapterView.OnItemClickListener {

    public List<CellObject> cellObjects;
    /**
     * Keyed by slot id as a string, "1" to "4"; each value is a two-element list holding the
     * enabled Boolean and the chosen Date.
     */
    public Map<String, List<Object>> pushTimes;
    /**
     * Indexed by slot id minus one; only the hour and minute of each Date are ever read, so the
     * fixed calendar day used to build them has no effect.
     */
    public List<Date> defaultTimes, minTimes, maxTimes;
    public SimpleDateFormat dateFormat;
    public PushSettingArrayAdapter adapter;

    @Override
    public void clickBackButton(View view) {
        // Time and switch changes made on this screen are written into the user object only on
        // leaving through this button; the save runs in the background and the screen closes
        // without waiting for it.
        ParseObject currentUser = TorberiaUtils.getUserObject(this).getParseObject();
        currentUser.put("pushTimes", pushTimes);
        currentUser.saveInBackground();
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_setting);

        // The format carries a date only because Date needs one; the times below are all parsed on
        // the same fixed day.
        dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date defaultMorningTime, defaultNoonTime, defaultEveningTime, defaultNightTime;
        Date minMorningTime, minNoonTime, minEveningTime, minNightTime;
        Date maxMorningTime, maxNoonTime, maxEveningTime, maxNightTime;

        try {
            defaultMorningTime = dateFormat.parse("2014/05/12 08:00:00");
            defaultNoonTime = dateFormat.parse("2014/05/12 12:00:00");
            defaultEveningTime = dateFormat.parse("2014/05/12 17:00:00");
            defaultNightTime = dateFormat.parse("2014/05/12 21:00:00");
            defaultTimes = Arrays.asList(defaultMorningTime, defaultNoonTime, defaultEveningTime, defaultNightTime);

            minMorningTime = dateFormat.parse("2014/05/12 05:00:00");
            minNoonTime = dateFormat.parse("2014/05/12 11:00:00");
            minEveningTime = dateFormat.parse("2014/05/12 16:00:00");
            minNightTime = dateFormat.parse("2014/05/12 20:00:00");
            minTimes = Arrays.asList(minMorningTime, minNoonTime, minEveningTime, minNightTime);

            // With the minimums above, the slot bounds are: morning 5:00 to 10:30, noon 11:00 to
            // 15:30, evening 16:00 to 19:30 and night 20:00 to 23:59.
            maxMorningTime = dateFormat.parse("2014/05/12 10:30:00");
            maxNoonTime = dateFormat.parse("2014/05/12 15:30:00");
            maxEveningTime = dateFormat.parse("2014/05/12 19:30:00");
            maxNightTime = dateFormat.parse("2014/05/12 23:59:00");
            maxTimes = Arrays.asList(maxMorningTime, maxNoonTime, maxEveningTime, maxNightTime);
        } catch (Exception ex) {

        }

        // Rows in display order. Slot rows carry ids 1 to 4, which match the pushTimes keys and
        // the bounds lists, and the two switch rows carry ids 6 and 8; section rows carry an empty
        // id.
        cellObjects = new ArrayList<CellObject>();
        CellObject sectionCellObject1 = new CellObject("単語クイズ", "", false, 0, 0, true);
        cellObjects.add(sectionCellObject1);
        CellObject pushSettingCellObject95 = new CellObject("朝", String.valueOf(1), false, 0, 1, false);
        cellObjects.add(pushSettingCellObject95);
        CellObject pushSettingCellObject96 = new CellObject("昼", String.valueOf(2), false, 0, 2, false);
        cellObjects.add(pushSettingCellObject96);
        CellObject pushSettingCellObject97 = new CellObject("夕", String.valueOf(3), false, 0, 3, false);
        cellObjects.add(pushSettingCellObject97);
        CellObject pushSettingCellObject98 = new CellObject("夜", String.valueOf(4), false, 0, 4, false);
        cellObjects.add(pushSettingCellObject98);

        CellObject sectionCellObject2 = new CellObject("お知らせ", "", false, 1, 0, true);
        cellObjects.add(sectionCellObject2);
        CellObject pushSettingCellObject99 = new CellObject("通知する", String.valueOf(6), false, 1, 6, false);
        cellObjects.add(pushSettingCellObject99);
        CellObject sectionCellObject3 = new CellObject("HandShakeメッセージ受信",
                "", false, 2, 0, true);
        cellObjects.add(sectionCellObject3);
        CellObject pushSettingCellObject100 = new CellObject("通知する", String.valueOf(8), false, 2, 8, false);
        cellObjects.add(pushSettingCellObject100);

        // Setup data
        ParseObject currentUser = TorberiaUtils.getUserObject(this).getParseObject();
        // The adapter puts default entries for missing slots into this same map, so the defaults
        // shown on screen are also what gets saved.
        pushTimes = currentUser.getMap("pushTimes");

        // Setup Adapter
        adapter = new PushSettingArrayAdapter(PushSettingActivity.this, cellObjects, pushTimes, defaultTimes, currentUser);
        setListAdapter(adapter);

        TextView titleTextView = (TextView) this.findViewById(R.id.headerTitleTextView);
        titleTextView.setText("通知設定");

        getListView().setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // pos is used on cellObjects, the list passed to the adapter, so positions line up with
        // the rows as built.
        CellObject cellObject = cellObjects.get(pos);
        if (cellObject != null && cellObject.isTypeSection() == false) {
            // Section rows are filtered out first because their empty id would make parseInt
            // throw.
            int index = Integer.parseInt(cellObject.getId());
            if (index == 1 || index == 2 || index == 3 || index == 4) {
                // Get currentTime
                final List<Object> entry = pushTimes.get(String.valueOf(index));
                // A switched-off slot ignores taps; its entry is already present because the
                // adapter fills every slot row it draws.
                if ((Boolean)entry.get(0) == false) {
                    return;
                }
                Date currentDate = (Date) entry.get(1);
                // The calendar starts from the stored Date, so the picker changes only the hour
                // and minute and keeps the date part.
                final Calendar currentTime = Calendar.getInstance();
                currentTime.setTime(currentDate);
                final int cellId = index;

                RangeTimePickerDialog mTimePicker = new RangeTimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                                currentTime.set(Calendar.HOUR_OF_DAY, selectedHour);
                                currentTime.set(Calendar.MINUTE, selectedMinute);
                                // A new two-element list is stored instead of editing entry; the
                                // enabled flag is kept and the time is replaced.
                                List<Object> values = Arrays.asList(entry.get(0), currentTime.getTime());
                                pushTimes.put(String.valueOf(cellId), values);
                                // Makes the list redraw so the row shows the new time.
                                adapter.notifyDataSetInvalidated();
                            }
                        }, currentTime.get(Calendar.HOUR_OF_DAY), currentTime.get(Calendar.MINUTE), true);//Yes 24 hour timeForm

                // Set Min and Max
                Date minDate = (Date)minTimes.get(index - 1);
                // Example: for index 2 the bounds read are 11:00 and 15:30, and they are copied as
                // hour and minute fields onto the dialog before it is shown.
                Calendar currentMinTime = Calendar.getInstance();
                currentMinTime.setTime(minDate);
                int minHour = currentMinTime.get(Calendar.HOUR_OF_DAY);
                int minMin = currentMinTime.get(Calendar.MINUTE);
                mTimePicker.minHour = minHour;
                mTimePicker.minMinute = minMin;

                Date maxDate = (Date)maxTimes.get(index - 1);
                // The same calendar is reused for the maximum, so the min-named locals now hold
                // the maximum hour and minute.
                currentMinTime.setTime(maxDate);
                minHour = currentMinTime.get(Calendar.HOUR_OF_DAY);
                minMin = currentMinTime.get(Calendar.MINUTE);
                mTimePicker.maxHour = minHour;
                mTimePicker.maxMinute = minMin;

                mTimePicker.show();
            }
        }
    }
}
