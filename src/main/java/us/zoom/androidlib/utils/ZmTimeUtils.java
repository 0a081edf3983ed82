package us.zoom.androidlib.utils;

import android.content.Context;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time and duration formats.
 */
public class ZmTimeUtils {

    private ZmTimeUtils() {
    }

    /** The time of day on the 12 hour clock, e.g. "9:05 AM". */
    @NonNull
    public static String formatTime12(long millis) {
        return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(new Date(millis));
    }

    /** The date of a meeting in the list, e.g. "Mon, March 2". */
    @NonNull
    public static String meetingListFormatDate(@Nullable Context context, long millis) {
        if (context == null) {
            return new SimpleDateFormat("EEE, MMM d", Locale.getDefault()).format(new Date(millis));
        }
        return DateUtils.formatDateTime(context, millis,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
    }

    /** A duration in seconds as "mm:ss", or "h:mm:ss" from one hour. */
    @NonNull
    public static String formateDuration(long seconds) {
        long h = seconds / 3600;
        long m = (seconds % 3600) / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }
}
