/*
 * Launches a view of a URL in another app and reports whether an activity took it.
 */
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

/**
 * Starts other apps.
 */
public class ZmIntentUtils {

    private ZmIntentUtils() {
    }

    /** Opens the URL in a browser; with newTask the browser opens in its own task. */
    public static boolean openURL(@Nullable Context context, @Nullable String url, boolean newTask) {
        if (context == null || url == null || url.length() == 0) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A non-activity context has no task to join, so Android requires the new-task flag there
        // whatever newTask says.
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
