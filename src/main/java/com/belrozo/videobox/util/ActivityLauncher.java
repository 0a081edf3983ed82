package com.belrozo.videobox.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;

import us.zoom.androidlib.util.ZMLog;

/**
 * Starts activities for the library. Outside an activity (the application context) the intent
 * gets a new task; an intent that no activity handles is logged and dropped.
 */
public class ActivityLauncher {
    private static final String TAG = "ActivityLauncher";

    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ZMLog.e(TAG, e, "startActivity failed");
        }
    }

    /** Returns false when no activity handles the intent. */
    public static boolean startActivityForResult(FragmentActivity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            ZMLog.e(TAG, e, "startActivityForResult failed");
            return false;
        }
    }
}
