package com.belrozo.videobox.view;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

/**
 * The meeting information tip of the meeting screen.
 */
public class MeetingTipFragment extends ConfTipFragment {
    private static final String TAG = "MeetingTipFragment";

    public static boolean isShown(@Nullable FragmentManager fm) {
        return isShown(fm, TAG, MeetingTipFragment.class);
    }

    /** Closes the tip; false when none is shown. */
    public static boolean dismiss(@Nullable FragmentManager fm) {
        return dismiss(fm, TAG, MeetingTipFragment.class);
    }
}
