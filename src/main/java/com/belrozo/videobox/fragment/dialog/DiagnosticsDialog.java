/*
 * Shows the diagnostics dialog for a given feature, storing the feature and a fixed type of -1 in
 * its arguments. show creates the fragment, rejects negative features, and commits the fragment
 * synchronously. The framework then calls onCreateDialog for the window and onViewCreated to pad
 * the view and place it in the AlertDialog.
 */
package com.belrozo.videobox.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.fragment.BaseDiagnosticsDialogFragment;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class DiagnosticsDialog extends BaseDiagnosticsDialogFragment {
    public static final String DIAGNOSTICS_TAG = "DiagnosticsDialogFragment";

    public static void show(@Nullable FragmentManager fragmentManager, int feature) {
        if (ZMDialogFragment.shouldShow(fragmentManager, DIAGNOSTICS_TAG, null)) {
            DiagnosticsDialog dialog = new DiagnosticsDialog();
            // A negative feature returns here before any arguments are set, so nothing is
            // committed. Zero and larger values go on to be shown, for example feature 3 gives
            // arguments feature=3 and type=-1.
            if (feature < 0) {
                return;
            }
            Bundle args = new Bundle();
            args.putInt("feature", feature);
            // This entry point always stores type as -1; only feature changes between calls.
            args.putInt("type", -1);
            dialog.setArguments(args);
            dialog.showNow(fragmentManager, DIAGNOSTICS_TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Left, top and right padding become zero; only the bottom inset is set.
        view.setPadding(0, 0, 0,
                VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        // setView is called only when the window is an AlertDialog and the fragment is shown as a
        // dialog.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
