/*
 * Shows GroupInfoBaseFragment as a dialog for one group id. showGroup rejects a missing id;
 * otherwise it puts the id under group_id and shows the dialog under the base class's
 * FRAGMENT_TAG. onCreateDialog, onViewCreated and dismiss supply the window, place the padded view
 * in it and close through finishFragment.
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
import com.belrozo.videobox.view.mm.GroupInfoBaseFragment;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class GroupIdDialog extends GroupInfoBaseFragment {

    public static void showGroup(
            @Nullable FragmentManager fragmentManager,
            @Nullable String groupId) {
        // A null or empty id returns before shouldShow is consulted, so no dialog is created.
        if (ZmStringUtils.isEmptyOrNull(groupId)) {
            return;
        }
        if (ZMDialogFragment.shouldShow(
                fragmentManager,
                GroupInfoBaseFragment.FRAGMENT_TAG,
                null)) {
            GroupIdDialog fragment = new GroupIdDialog();
            Bundle args = new Bundle();
            args.putString("group_id", groupId);
            fragment.setArguments(args);
            // The same FRAGMENT_TAG is used for the check and the show. showNow commits at once,
            // so the dialog is attached before showGroup returns.
            fragment.showNow(fragmentManager, GroupInfoBaseFragment.FRAGMENT_TAG);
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
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the bottom edge gets padding.
        view.setPadding(0, 0, 0,
                VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(
                        R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        // The view is placed in the window only for an AlertDialog while showing as a dialog.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
