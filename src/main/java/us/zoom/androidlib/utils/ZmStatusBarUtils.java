package us.zoom.androidlib.utils;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * Status bar sizes.
 */
public class ZmStatusBarUtils {

    private ZmStatusBarUtils() {
    }

    /** The status bar height in pixels, 0 when the system does not say. */
    public static int getStatusBarHeight(@Nullable Context context) {
        if (context == null) {
            return 0;
        }
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
