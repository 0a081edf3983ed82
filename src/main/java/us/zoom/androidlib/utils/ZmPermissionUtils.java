/*
 * Checks runtime permissions and, when given an activity, asks for a missing one. A null context
 * or activity never counts as granted. checkAndRequestPermission runs hasPermission first and
 * starts the system request only when that check fails.
 */
package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks.
 */
public class ZmPermissionUtils {

    private ZmPermissionUtils() {
    }

    /**
     * A null context yields false, so callers without a context treat the permission as not
     * granted.
     */
    public static boolean hasPermission(@Nullable Context context, @NonNull String permission) {
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Returns true when the permission is held; otherwise asks for it and returns false. */
    public static boolean checkAndRequestPermission(@Nullable Activity activity, @NonNull String permission,
                                                    int requestCode) {
        if (activity == null) {
            return false;
        }
        if (hasPermission(activity, permission)) {
            return true;
        }
        // The user's answer arrives later in the activity's onRequestPermissionsResult with this
        // requestCode, so the false returned below means "asked", not "denied".
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        return false;
    }
}
