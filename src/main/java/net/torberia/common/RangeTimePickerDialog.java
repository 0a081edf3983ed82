/*
 * Extends the system time picker dialog so that minutes snap between :00 and :30 and the chosen
 * time stays within an optional minimum and maximum. The constructor reaches the superclass's
 * private `mTimePicker` by reflection to receive each change. If that field cannot be read, the
 * exception is ignored and the extra rules are never applied. The defaults (-1 and 100) let every
 * time pass until the caller sets the bounds.
 */
package net.torberia.common;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import java.lang.reflect.Field;

import net.torberia.R;

public class RangeTimePickerDialog extends TimePickerDialog {

    public int minHour = -1;
    public int minMinute = -1;

    public int maxHour = 100;
    public int maxMinute = 100;

    public int currentHour;
    public int currentMinute;

    public RangeTimePickerDialog (Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
        super(context, R.style.PLRangeTimePickerDialog, callBack, hourOfDay, minute, is24HourView);
        currentHour = hourOfDay;
        currentMinute = minute;
        try {
            // listen to the dialog's internal picker
            Field timePickerField = getClass().getSuperclass().getDeclaredField("mTimePicker");
            timePickerField.setAccessible(true);
            ((TimePicker) timePickerField.get(this)).setOnTimeChangedListener(this);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
        }
    }

    /**
     * Set around `updateTime`, which can call `onTimeChanged` again; the early return stops that
     * nested call from snapping a second time.
     */
    public boolean updating = false;
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        super.onTimeChanged(view, hourOfDay, minute);

        if (updating) {
            return;
        }

        boolean validTime = false;

        // Minutes toggle between :00 and :30; going past :30 moves on to the next hour.
        int hour = hourOfDay;
        int min = 30;
        // For example, with current minute 0 any other minute becomes :30. With current minute 30,
        // 31 becomes :00 of the next hour and 29 becomes :00 of the same hour. A change to the
        // hour alone keeps the current minute.
        if (minute == currentMinute) {
            min = currentMinute;
        } else if (currentMinute != 0) {
            if (minute > 30) {
                hour += 1;
            }
            min = 0;
        }

        // A candidate outside the bounds is dropped, and the picker is reset to the last accepted
        // time. For example, with a minimum of 9:30 a candidate of 9:00 is rejected.
        if ((hour > minHour || (hour == minHour && min >= minMinute)) && (hour < maxHour || (hour == maxHour && min <= maxMinute))) {
            validTime = true;
        }
        if (validTime) {
            currentHour = hour;
            currentMinute = min;
        }
        // Avoid vibrating
        updating = true;
        updateTime(currentHour, currentMinute);
        updating = false;
    }
}
