/*
 * Shows the general settings dialog and fits the base fragment's view into the dialog window. show
 * always sets the show_as_dialog flag to true in the arguments and commits the fragment under the
 * tag. The framework then creates the window through onCreateDialog. onViewCreated adds a bottom
 * inset and places the view in the AlertDialog when the fragment is shown as a dialog.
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
import com.belrozo.videobox.fragment.BaseGeneralDialogFragment;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class SettingGeneralDialog extends BaseGeneralDialogFragment {
    public static final String GENERAL_SETTING_TAG = "SettingGeneralDialogFragment";

    public static void show(@Nullable FragmentManager fragmentManager) {
        // Nothing happens when ZMDialogFragment.shouldShow rejects the tag. Otherwise showNow adds
        // the fragment before returning.
        if (ZMDialogFragment.shouldShow(fragmentManager, GENERAL_SETTING_TAG, null)) {
            SettingGeneralDialog dialog = new SettingGeneralDialog();
            Bundle args = new Bundle();
            // Every instance created through this method carries show_as_dialog set to true; no
            // call here sets it to false.
            args.putBoolean("show_as_dialog", true);
            dialog.setArguments(args);
            dialog.showNow(fragmentManager, GENERAL_SETTING_TAG);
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

        // Zero is written to left, top and right, overriding any padding those sides had from the
        // layout.
        view.setPadding(0, 0, 0,
                VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        // Both checks must pass before the view is handed to the window.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
