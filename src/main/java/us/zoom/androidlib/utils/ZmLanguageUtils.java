/*
 * Reports whether the default locale's language code is zh, read anew on each call.
 */
package us.zoom.androidlib.utils;

import java.util.Locale;

/**
 * Language of the device.
 */
public class ZmLanguageUtils {

    private ZmLanguageUtils() {
    }

    public static boolean isChineseLanguage() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
