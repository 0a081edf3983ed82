package us.zoom.androidlib.utils;

import android.os.Build;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Devices that need special handling, by model.
 */
public class ZmDeviceWhitelistUtils {
    /** Models whose front camera pops up out of the body. */
    private static final List<String> POP_UP_CAMERA_MODELS = Arrays.asList("oneplus 7 pro", "mi 9t", "redmi k20");
    /** Augmented reality headsets. */
    private static final List<String> AR_HEADSET_MANUFACTURERS = Arrays.asList("realwear", "vuzix");

    private ZmDeviceWhitelistUtils() {
    }

    public static boolean isInPopUpCameraWhiteList() {
        return POP_UP_CAMERA_MODELS.contains(Build.MODEL.toLowerCase(Locale.US));
    }

    public static boolean isARHeadset() {
        return AR_HEADSET_MANUFACTURERS.contains(Build.MANUFACTURER.toLowerCase(Locale.US));
    }
}
