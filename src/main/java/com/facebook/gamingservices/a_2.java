package com.facebook.gamingservices;

import android.os.Bundle;

/**
 * Outlined helper: a Bundle holding one string.
 */
public final class a_2 {
    public static Bundle a(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }
}
