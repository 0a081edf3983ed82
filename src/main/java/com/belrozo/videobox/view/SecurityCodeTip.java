package com.belrozo.videobox.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.androidlib.widget.ZMTip;
import us.zoom.videomeetings.R;

/**
 * The tip that tells the meeting is end-to-end encrypted, with its security code.
 */
public class SecurityCodeTip extends ZMTipFragment {
    private static final String TAG = "SecurityCodeTip";
    private static final String ARG_MESSAGE = "message";

    public static void show(@Nullable FragmentManager fm) {
        if (fm == null || isShown(fm)) {
            return;
        }
        SecurityCodeTip tip = new SecurityCodeTip();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, VideoBoxApplication.getNonNullInstance().getString(R.string.zm_msg_security_code_tip));
        tip.setArguments(args);
        tip.show(fm, TAG);
    }

    public static boolean isShown(@Nullable FragmentManager fm) {
        return fm != null && fm.findFragmentByTag(TAG) instanceof SecurityCodeTip;
    }

    /** Closes the tip; false when none is shown. */
    public static boolean dismiss(@Nullable FragmentManager fm) {
        Fragment fragment = fm == null ? null : fm.findFragmentByTag(TAG);
        if (!(fragment instanceof SecurityCodeTip)) {
            return false;
        }
        ((SecurityCodeTip) fragment).dismiss();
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
