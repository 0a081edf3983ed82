package com.belrozo.videobox.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.widget.ZMTip;

/**
 * The meeting information tip of the meeting screen.
 */
public class MeetingTipFragment extends ZMTipFragment {
    private static final String TAG = "MeetingTipFragment";
    private static final String ARG_MESSAGE = "message";

    public static boolean isShown(@Nullable FragmentManager fm) {
        return fm != null && fm.findFragmentByTag(TAG) instanceof MeetingTipFragment;
    }

    /** Closes the tip; false when none is shown. */
    public static boolean dismiss(@Nullable FragmentManager fm) {
        Fragment fragment = fm == null ? null : fm.findFragmentByTag(TAG);
        if (!(fragment instanceof MeetingTipFragment)) {
            return false;
        }
        ((MeetingTipFragment) fragment).dismiss();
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
        return tip;
    }
}
