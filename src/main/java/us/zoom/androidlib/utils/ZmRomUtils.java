package us.zoom.androidlib.utils;

import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;

/**
 * Manufacturer system (ROM) checks.
 */
public class ZmRomUtils {

    private ZmRomUtils() {
    }

    /** Huawei's EMUI. */
    public static boolean isEMUI(@Nullable Context context) {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Whether the system bars can be hidden (immersive mode, API 19+). */
    public static boolean isImmersedModeSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
