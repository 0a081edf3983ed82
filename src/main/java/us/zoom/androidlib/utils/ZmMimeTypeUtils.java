package us.zoom.androidlib.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * File types and the apps that handle them.
 */
public class ZmMimeTypeUtils {

    private ZmMimeTypeUtils() {
    }

    /** The extension of the file name without the dot, or null when it has none. */
    @Nullable
    public static String getFileExtendName(@Nullable String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1) {
            return null;
        }
        return fileName.substring(dot + 1);
    }

    public static boolean hasActivityForIntent(@Nullable Context context, @Nullable Intent intent) {
        return context != null && intent != null
                && !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** Lets the user pick an image, always through the chooser (no default app). */
    public static void selectImageNoDefault(@Nullable Activity activity, @StringRes int titleRes, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(titleRes)), requestCode);
        } catch (ActivityNotFoundException e) {
            // nothing can pick an image
        }
    }
}
