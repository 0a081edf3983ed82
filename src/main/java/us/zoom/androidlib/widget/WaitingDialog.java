/*
 * Shows an indeterminate progress spinner with an optional message as a dialog fragment.
 * newInstance stores the message's string id in the fragment arguments, and onCreateDialog reads
 * it back each time the dialog is built. Because the id lives in the arguments, the message is
 * kept when the fragment is recreated.
 */
package us.zoom.androidlib.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import us.zoom.androidlib.app.ZMDialogFragment;

/**
 * A spinner with a message while the app waits for something.
 */
public class WaitingDialog extends ZMDialogFragment {
    private static final String ARG_MESSAGE = "waiting_message";

    @NonNull
    public static WaitingDialog newInstance(@StringRes int messageId) {
        Bundle args = new Bundle();
        args.putInt(ARG_MESSAGE, messageId);
        WaitingDialog dialog = new WaitingDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    @SuppressWarnings("deprecation")
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireActivity());
        // An id of 0, or an argument that is missing, leaves the dialog without a message.
        int messageId = requireArguments().getInt(ARG_MESSAGE);
        if (messageId != 0) {
            dialog.setMessage(getString(messageId));
        }
        // Indeterminate mode shows a spinner with no progress value, so nothing needs to update it
        // later.
        dialog.setIndeterminate(true);
        return dialog;
    }
}
