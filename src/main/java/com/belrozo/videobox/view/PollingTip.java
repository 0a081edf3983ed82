package com.belrozo.videobox.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.widget.ZMTip;

/**
 * The tip of a poll (or quiz) result, anchored to a toolbar button.
 */
public class PollingTip extends ConfTipFragment {
    private static final String TAG = "PollingTip";
    private static final String ARG_ANCHOR_ID = "anchorId";
    private static final String ARG_SIDE = "side";

    /** Shows the message anchored to the view anchorId of the activity, on the given side of it. */
    public static void show(@Nullable FragmentManager fm, @Nullable String message, int anchorId, int side) {
        if (fm == null) {
            return;
        }
        dismiss(fm);
        PollingTip tip = new PollingTip();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putInt(ARG_ANCHOR_ID, anchorId);
        args.putInt(ARG_SIDE, side);
        tip.setArguments(args);
        tip.show(fm, TAG);
    }

    public static boolean isShown(@Nullable FragmentManager fm) {
        return isShown(fm, TAG, PollingTip.class);
    }

    /** Closes the tip; false when none is shown. */
    public static boolean dismiss(@Nullable FragmentManager fm) {
        return dismiss(fm, TAG, PollingTip.class);
    }

    @Nullable
    @Override
    public ZMTip onCreateTip(@NonNull Context context, @NonNull LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        ZMTip tip = super.onCreateTip(context, inflater, savedInstanceState);
        Bundle args = getArguments();
        View anchor = args == null ? null : requireActivity().findViewById(args.getInt(ARG_ANCHOR_ID));
        if (anchor != null) {
            tip.setAnchor(anchor, args.getInt(ARG_SIDE));
        }
        return tip;
    }
}
