/*
 * Classifies the device from its configuration, system features, processor count and total memory,
 * returning false or the lowest rank when data is missing rather than throwing. The tablet checks
 * read the current configuration on each call, so they follow screen changes.
 */
package us.zoom.androidlib.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.data.DeviceModelRank;

/**
 * Device kind and capability.
 */
public class ZmDeviceUtils {

    private ZmDeviceUtils() {
    }

    /** A tablet: the shorter side is at least 600dp. */
    public static boolean isTabletNew(@Nullable Context context) {
        return context != null && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isTabletOrTV(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        // Masking keeps only the UI type bits, dropping the night-mode bits that share the uiMode
        // field.
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return uiMode == Configuration.UI_MODE_TYPE_TELEVISION || isTabletNew(context);
    }

    public static boolean isTouchScreenSupported(@Nullable Context context) {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }

    /**
     * Ranks the device by its cores and memory: High with 8 cores and 6GB or more, Medium with 4
     * cores and 3GB, Low otherwise.
     */
    @NonNull
    public static DeviceModelRank getDeviceModelRank() {
        int cores = Runtime.getRuntime().availableProcessors();
        // Stays 0 when there is no front activity or no activity manager, which makes the rank Low
        // whatever the core count.
        long totalMem = 0;
        Context context = us.zoom.androidlib.app.ZMActivity.getFrontActivity();
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(info);
                totalMem = info.totalMem;
            }
        }
        long gb = 1024L * 1024L * 1024L;
        // Example: 8 cores with 4GB misses High, then meets 4 cores and 3GB, so the rank is
        // Medium.
        if (cores >= 8 && totalMem >= 6 * gb) {
            return DeviceModelRank.High;
        }
        if (cores >= 4 && totalMem >= 3 * gb) {
            return DeviceModelRank.Medium;
        }
        return DeviceModelRank.Low;
    }
}
