/*
 * Reads a boolean resource and returns the caller's default instead of throwing. The default is
 * used when there is no context or the id does not resolve.
 */
package us.zoom.androidlib.utils;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.BoolRes;
import androidx.annotation.Nullable;

/**
 * Reads resources with a fallback value.
 */
public class ZmResourcesUtils {

    private ZmResourcesUtils() {
    }

    public static boolean getBoolean(@Nullable Context context, @BoolRes int resId, boolean defValue) {
        if (context == null) {
            return defValue;
        }
        try {
            return context.getResources().getBoolean(resId);
        } catch (Resources.NotFoundException e) {
            return defValue;
        }
    }
}
