/*
 * Shows a group-information editor built on ZmBaseDialogFragment as a dialog. show stores the
 * group id under groupJid along with the request code, then shows the fragment under a fixed tag.
 * The window, the padded view placed inside it and a dismiss that ends in finishFragment follow
 * the same steps as the sibling dialogs.
 */
package com.belrozo.videobox.fragment.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.util.DialogUtils;
import com.belrozo.videobox.view.mm.ZmBaseDialogFragment;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class SetGroupInfoDialog extends ZmBaseDialogFragment {

    public static void show(
            @Nullable FragmentManager fragmentManager,
            @NonNull String groupId,
            int requestCode) {
        if (ZMDialogFragment.shouldShow(
                fragmentManager,
                "MMSetGroupInformationFragment",
                null)) {
            SetGroupInfoDialog fragment = new SetGroupInfoDialog();
            Bundle args = new Bundle();
            // The id is stored under groupJid, not under the group_id key that GroupIdDialog
            // writes.
            args.putString("groupJid", groupId);
            args.putInt("route_request_code", requestCode);
            fragment.setArguments(args);
            fragment.showNow(fragmentManager, "MMSetGroupInformationFragment");
        }
    }

    @Override
    public void dismiss() {
        // finish fragment instead of dismiss when show in dialog

        finishFragment(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Same 0.7f DialogUtils call as the sibling dialogs.
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bottom padding only.
        view.setPadding(0, 0, 0,
                VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(
                        R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        // The view is moved into the window only for an AlertDialog while showing as a dialog.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
