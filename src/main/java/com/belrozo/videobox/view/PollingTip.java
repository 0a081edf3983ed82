package com.belrozo.videobox.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.widget.ZMTip;

/**
 * The tip of a poll (or quiz) result, anchored to a toolbar button.
 */
public class PollingTip extends ZMTipFragment {
    private static final String TAG = "PollingTip";
    private static final String ARG_MESSAGE = "message";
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
        return fm != null && fm.findFragmentByTag(TAG) instanceof PollingTip;
    }

    /** Closes the tip; false when none is shown. */
    public static boolean dismiss(@Nullable FragmentManager fm) {
        Fragment fragment = fm == null ? null : fm.findFragmentByTag(TAG);
        if (!(fragment instanceof PollingTip)) {
            return false;
        }
        ((PollingTip) fragment).dismiss();
        return true;
    }

    @Nullable
    @Override
    public ZMTip onCreateTip(@NonNull Context context, @NonNull LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        ZMTip tip = new ZMTip(context);
        TextView text = new TextView(context);
        Bundle args = getArguments();
        text.setText(args == null ? null : args.getString(ARG_MESSAGE));
        tip.addView(text);
        View anchor = args == null ? null : requireActivity().findViewById(args.getInt(ARG_ANCHOR_ID));
        if (anchor != null) {
            tip.setAnchor(anchor, args.getInt(ARG_SIDE));
        }
        return tip;
    }
}
