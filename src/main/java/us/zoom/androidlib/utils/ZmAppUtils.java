package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import androidx.annotation.Nullable;

/**
 * App and thread helpers of the library.
 */
public class ZmAppUtils {

    private ZmAppUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Nullable
    public static String getHostPackageName(@Nullable Context context) {
        return context == null ? null : context.getPackageName();
    }

    /** Moves the activity's task to the back; returns false when that was not done. */
    public static boolean moveTaskToBack(@Nullable Activity activity, boolean nonRoot) {
        if (activity == null) {
            return false;
        }
        try {
            return activity.moveTaskToBack(nonRoot);
        } catch (Exception e) {
            return false;
        }
    }
}
