/*
 * Shows the address-book number dialog under a fixed tag and fits the base fragment's view into
 * the dialog window. The static show method creates the fragment and commits it, storing the
 * caller's request code in its arguments. After that, the framework calls onCreateDialog to build
 * the window. It then calls onViewCreated, which pads the inflated view and places it into that
 * window.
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
import com.belrozo.videobox.fragment.BaseAddrBookDialogFragment;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class AddrBookSetNumberDialog extends BaseAddrBookDialogFragment {
    public static final String SET_NUMBER_TAG = "AddrBookSetNumberDialogFragment";

    /**
     * The fragment is created only when ZMDialogFragment.shouldShow returns true for this tag.
     * showNow runs the transaction immediately, so the fragment is already added when this method
     * returns.
     */
    public static void show(@Nullable FragmentManager fragmentManager, int requestCode) {
        if (ZMDialogFragment.shouldShow(fragmentManager, SET_NUMBER_TAG, null)) {
            AddrBookSetNumberDialog dialog = new AddrBookSetNumberDialog();
            Bundle args = new Bundle();
            args.putInt("route_request_code", requestCode);
            dialog.setArguments(args);
            dialog.showNow(fragmentManager, SET_NUMBER_TAG);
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

        // The left, top and right padding are reset to zero, and only the bottom is set, from a
        // dimension resource converted to whole pixels.
        view.setPadding(0, 0, 0,
                VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        // The view is moved into the window only when the fragment shows as a dialog and the
        // window is an AlertDialog.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
