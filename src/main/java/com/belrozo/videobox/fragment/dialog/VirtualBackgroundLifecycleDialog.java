/*
 * Shows the virtual background dialog, passing the caller's request code in its arguments, and
 * fits the base fragment's view into the dialog window. show creates and commits the fragment
 * under the tag only when ZMDialogFragment.shouldShow allows it. The framework then builds the
 * window in onCreateDialog. onViewCreated adds a bottom inset and moves the view into the
 * AlertDialog.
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
import com.belrozo.videobox.fragment.BaseVirtualBackgroundDialogFragment;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class VirtualBackgroundLifecycleDialog extends BaseVirtualBackgroundDialogFragment {
    public static final String VIRTUAL_BACKGROUND_TAG = "VirtualBackgroundLifecycleDialogFragment";

    public static void show(@Nullable FragmentManager fragmentManager, int requestCode) {
        // showNow runs the transaction immediately, so the fragment is already added when show
        // returns.
        if (ZMDialogFragment.shouldShow(fragmentManager, VIRTUAL_BACKGROUND_TAG, null)) {
            VirtualBackgroundLifecycleDialog dialog = new VirtualBackgroundLifecycleDialog();
            Bundle args = new Bundle();
            args.putInt("route_request_code", requestCode);
            dialog.setArguments(args);
            dialog.showNow(fragmentManager, VIRTUAL_BACKGROUND_TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // requireContext throws IllegalStateException if the fragment is not attached at this
        // point of the lifecycle.
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Zero is written for left, top and right, so only the bottom inset from the dimension
        // resource remains.
        view.setPadding(0, 0, 0,
                VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        // The view is moved into the window only when both conditions hold.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
