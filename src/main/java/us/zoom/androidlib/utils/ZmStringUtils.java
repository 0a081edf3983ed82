package us.zoom.androidlib.utils;

import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.Comparator;

/**
 * String helpers of the library.
 */
public class ZmStringUtils {

    private ZmStringUtils() {
    }

    public static boolean isEmptyOrNull(@Nullable CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** Returns "" for null. */
    @NonNull
    public static String safeString(@Nullable String s) {
        return s == null ? "" : s;
    }

    /** True when both are null or both hold the same text. */
    public static boolean isSameString(@Nullable String a, @Nullable String b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    /** Like isSameString, but a null on either side never matches. */
    public static boolean isSameStringForNotAllowNull(@Nullable String a, @Nullable String b) {
        return a != null && b != null && a.equals(b);
    }

    /**
     * Groups a meeting number for display: 9 digits as 3-3-3, 10 as 3-3-4, 11 as 3-4-4, separated
     * by spaces; other lengths stay as they are.
     */
    @NonNull
    public static String formatConfNumber(long confNumber) {
        String s = String.valueOf(confNumber);
        switch (s.length()) {
            case 9:
                return s.substring(0, 3) + " " + s.substring(3, 6) + " " + s.substring(6);
            case 10:
                return s.substring(0, 3) + " " + s.substring(3, 6) + " " + s.substring(6);
            case 11:
                return s.substring(0, 3) + " " + s.substring(3, 7) + " " + s.substring(7);
            default:
                return s;
        }
    }

    /** The spans of the given type in the text, in the order of their start. */
    @Nullable
    public static <T> T[] getSortedSpans(@Nullable final Spanned text, @NonNull Class<T> type) {
        if (text == null) {
            return null;
        }
        T[] spans = text.getSpans(0, text.length(), type);
        Arrays.sort(spans, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                return text.getSpanStart(o1) - text.getSpanStart(o2);
            }
        });
        return spans;
    }
}
