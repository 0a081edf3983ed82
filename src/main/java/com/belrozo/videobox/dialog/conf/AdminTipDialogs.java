package com.belrozo.videobox.dialog.conf;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The dialogs that tell that a remote admin (tag "admin") or assistant (tag "assistant") is in the
 * meeting; each is shown and dismissed by its tag.
 */
public class AdminTipDialogs {

    public static void show(@NonNull FragmentManager fm, @NonNull String tag) {
        if (ZMDialogFragment.shouldShow(fm, tag, null)) {
            new AdminTipDialog().show(fm, tag);
        }
    }

    public static boolean dismiss(@NonNull FragmentManager fm, @NonNull String tag) {
        return ZMDialogFragment.dismiss(fm, tag);
    }

    public static class AdminTipDialog extends ZMDialogFragment {
        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            return new ZMAlertDialog.Builder(requireActivity())
                    .setMessage("assistant".equals(getTag()) ? R.string.zm_msg_remote_assistant_in_meeting_meetingui
                            : R.string.zm_msg_remote_admin_in_meeting_meetingui)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
    }
}
