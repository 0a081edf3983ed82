package net.torberia.common;

import android.content.Context;

import jp.dalsarex.android.sdk.Dalsarex;

/**
 * Holds the one DalsaRex client of the app, made over the application context on first use.
 */
public class DalsaRexBridge {
    private static Dalsarex dalsarex;

    public static synchronized Dalsarex getDalsaRex(Context context) {
        if (dalsarex == null) {
            dalsarex = new Dalsarex(context.getApplicationContext());
        }
        return dalsarex;
    }

    public static Dalsarex getInstance(Context context) {
        return getDalsaRex(context);
    }
}
