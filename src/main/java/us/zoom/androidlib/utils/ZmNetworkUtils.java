/*
 * Reads the active network from the connectivity service and reduces it to connected or not, or to
 * one of six int codes. Both public checks share the lookup, which yields null for a null context
 * or missing service, so those cases read as no network.
 */
package us.zoom.androidlib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.annotation.Nullable;

/**
 * Network state.
 */
public class ZmNetworkUtils {
    public static final int DATA_NETWORK_NONE = 0;
    public static final int DATA_NETWORK_WIFI = 1;
    public static final int DATA_NETWORK_2G = 2;
    public static final int DATA_NETWORK_3G = 3;
    public static final int DATA_NETWORK_4G = 4;
    public static final int DATA_NETWORK_OTHER = 5;

    private ZmNetworkUtils() {
    }

    @Nullable
    private static NetworkInfo getActiveNetworkInfo(@Nullable Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean hasDataNetwork(@Nullable Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /** The kind of the active data network: none, wifi, 2G, 3G, 4G or other. */
    public static int getDataNetworkType(@Nullable Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A network that exists but is not yet connected also counts as none.
        if (info == null || !info.isConnected()) {
            return DATA_NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return DATA_NETWORK_WIFI;
        }
        // Ethernet, Bluetooth and other non-mobile kinds fall into other.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return DATA_NETWORK_OTHER;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return DATA_NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // NR is grouped with LTE, so 5G reports as 4G.
            case TelephonyManager.NETWORK_TYPE_NR:
                return DATA_NETWORK_4G;
            // Any mobile subtype not listed, including unknown ones, counts as 3G: HSPA gives 3G,
            // EDGE gives 2G and LTE gives 4G.
            default:
                return DATA_NETWORK_3G;
        }
    }
}
