package com.belrozo.videobox.view;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;

import us.zoom.videomeetings.R;

/**
 * The tip that tells the meeting is end-to-end encrypted, with its security code.
 */
public class SecurityCodeTip extends ConfTipFragment {
    private static final String TAG = "SecurityCodeTip";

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
        return isShown(fm, TAG, SecurityCodeTip.class);
    }

    /** Closes the tip; false when none is shown. */
    public static boolean dismiss(@Nullable FragmentManager fm) {
        return dismiss(fm, TAG, SecurityCodeTip.class);
    }
}
