package com.belrozo.videobox;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Builds the route bundles that the tablet pages hand to each other: which page class to open and
 * what to do with it.
 */
public class FragmentRouteUtils {
    /** Puts the page class's name under classKey and the route action under actionKey. */
    public static void route(@NonNull Class<?> pageClass, @NonNull Bundle bundle, @NonNull String classKey,
                             @NonNull String actionKey, @NonNull String action) {
        bundle.putString(classKey, pageClass.getName());
        bundle.putString(actionKey, action);
    }
}
