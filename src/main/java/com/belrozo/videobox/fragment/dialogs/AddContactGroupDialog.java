/*
 * Shows the add-contact-group screen of AddContactGroupFragment as a dialog. showContactGroup
 * packs the route target class name and request code into the arguments and shows the fragment
 * under one fixed tag. onCreateDialog supplies the window, and onViewCreated pads the inflated
 * view and places it inside that window. Closing goes through finishFragment rather than the stock
 * dialog dismissal.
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
import com.belrozo.videobox.fragment.AddContactGroupFragment;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class AddContactGroupDialog extends AddContactGroupFragment {

    /**
     * Shows nothing when shouldShow declines the tag. showNow commits synchronously, so the dialog
     * is already in the manager when this method returns.
     */
    public static void showContactGroup(
            @Nullable FragmentManager fragmentManager,
            @Nullable String routeTargetClassName,
            int requestCode) {
        if (ZMDialogFragment.shouldShow(
                fragmentManager,
                "AddContactGroupFragment",
                null)) {
            AddContactGroupDialog fragment = new AddContactGroupDialog();
            Bundle args = new Bundle();
            args.putString("route_target_classname", routeTargetClassName);
            args.putInt("route_request_code", requestCode);
            fragment.setArguments(args);
            fragment.showNow(fragmentManager, "AddContactGroupFragment");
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
        // The window comes from DialogUtils with a 0.7f argument; the other dialogs in this
        // package pass the same value.
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Adds bottom padding only, sized from the small padding dimension; top, left and right
        // stay 0.
        view.setPadding(0, 0, 0,
                VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(
                        R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        // The view becomes the dialog's content only when the window is an AlertDialog and the
        // fragment is actually showing as a dialog; otherwise nothing more happens.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
