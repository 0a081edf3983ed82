/*
 * Shows a session picker as a dialog for a share Intent. The static launcher returns at once when
 * the intent is null. Otherwise it stores the intent as the only argument and shows the dialog
 * synchronously under one tag. The overrides create the window, pad and attach the content view,
 * and close through finishFragment.
 */
package com.belrozo.videobox.fragment.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.fragment.BaseSelectSessionDialog;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class MMSelectSessionDialog extends BaseSelectSessionDialog {

    public static void showSessionDialog(@Nullable FragmentManager fragmentManager, @Nullable Intent intent) {
        // A null intent stops here, before shouldShow is asked, so no dialog is created.
        if (intent == null) {
            return;
        }
        if (ZMDialogFragment.shouldShow(fragmentManager, "MMSelectSessionFragment", null)) {
            MMSelectSessionDialog dialog = new MMSelectSessionDialog();
            Bundle arguments = new Bundle();
            // The intent is the only argument, with no route target or request code set.
            arguments.putParcelable("actionSendIntent", intent);
            dialog.setArguments(arguments);
            dialog.showNow(fragmentManager, "MMSelectSessionFragment");
        }
    }

    @Override
    public void dismiss() {
        // Closing runs finishFragment(true) instead of the default dismissal.
        finishFragment(true);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = VideoBoxApplication.getNonNullInstance();
        Resources res = context.getResources();
        int paddingBottom = res.getDimensionPixelSize(R.dimen.zm_padding_small_size);
        // setPadding zeroes left, top and right, and keeps only this bottom size from the
        // application resources.
        view.setPadding(0, 0, 0, paddingBottom);

        Dialog dialog = getDialog();
        // The view is set on the dialog only when it is an AlertDialog shown as a dialog.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            AlertDialog dlg = (AlertDialog) dialog;
            dlg.setView(view);
        }
    }
}
