package com.belrozo.videobox.view;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

/**
 * A short message of the meeting screen shown as a tip.
 */
public class ToastTipFragment extends ConfTipFragment {
    private static final String TAG = "ToastTipFragment";

    public static boolean isShown(@Nullable FragmentManager fm) {
        return isShown(fm, TAG, ToastTipFragment.class);
    }

    /** Closes the tip; false when none is shown. */
    public static boolean dismiss(@Nullable FragmentManager fm) {
        return dismiss(fm, TAG, ToastTipFragment.class);
    }
}
