/*
 * Shows the custom status dialog without any arguments and adapts the base fragment's view to the
 * dialog window. show commits the fragment under its tag only when ZMDialogFragment.shouldShow
 * allows it. The framework then builds the window in onCreateDialog. onViewCreated gives the view
 * a bottom inset and then hands it to the AlertDialog.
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
import com.belrozo.videobox.fragment.BaseStatusDialogFragment;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class CustomStatusDialog extends BaseStatusDialogFragment {
    public static final String CUSTOM_STATUS_TAG = "CustomStatusDialogFragment";

    public static void show(@Nullable FragmentManager fragmentManager) {
        // No arguments are set here, so getArguments returns null unless code elsewhere sets them.
        if (ZMDialogFragment.shouldShow(fragmentManager, CUSTOM_STATUS_TAG, null)) {
            CustomStatusDialog dialog = new CustomStatusDialog();
            dialog.showNow(fragmentManager, CUSTOM_STATUS_TAG);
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

        // Overwrites every side of the padding, keeping only a bottom value taken from a dimension
        // resource.
        view.setPadding(0, 0, 0,
                VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        // The view is moved into the window only for an AlertDialog shown as a dialog.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
