/*
 * Shows the ringtone settings dialog with no arguments and adapts the base fragment's view to a
 * dialog window. show commits the fragment under its tag only when ZMDialogFragment.shouldShow
 * allows it. The framework then calls onCreateDialog to create the window. Next it calls
 * onViewCreated, which adds a bottom inset and moves the view into the AlertDialog.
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
import com.belrozo.videobox.fragment.BaseRingtoneDialogFragment;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class SettingRingtoneDialog extends BaseRingtoneDialogFragment {
    public static final String RINGTONE_SETTING_TAG = "SettingRingtoneDialogFragment";

    public static void show(@Nullable FragmentManager fragmentManager) {
        // No Bundle is attached, so getArguments returns null unless code elsewhere sets one.
        if (ZMDialogFragment.shouldShow(fragmentManager, RINGTONE_SETTING_TAG, null)) {
            SettingRingtoneDialog dialog = new SettingRingtoneDialog();
            dialog.showNow(fragmentManager, RINGTONE_SETTING_TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireContext throws IllegalStateException if the fragment is not attached when the
        // window is built.
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // All four sides are set, so only the bottom inset remains.
        view.setPadding(0, 0, 0,
                VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        // setView runs only for an AlertDialog window while the fragment is shown as a dialog.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
