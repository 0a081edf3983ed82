/*
 * Presents the add-buddy search screen of BaseAddBuddyDialogFragment as a dialog. The static
 * launcher stores the request code under "route_request_code" and commits the fragment at once.
 * onCreateDialog supplies the window, and onViewCreated then pads the inflated view and puts it
 * into that AlertDialog. Dismiss and fragment results are not overridden here and stay with the
 * base class.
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
import com.belrozo.videobox.fragment.BaseAddBuddyDialogFragment;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class AddBuddySearchDialogFragment extends BaseAddBuddyDialogFragment {

    /**
     * Returns without building anything when shouldShow refuses. The same tag string goes to
     * shouldShow and showNow, so the check and the commit name the same entry. showNow commits
     * before it returns, so the fragment is attached when this method ends.
     */
    public static void showAddBuddySearchDialog(@Nullable FragmentManager fragmentManager, int requestCode) {
        if (!ZMDialogFragment.shouldShow(fragmentManager, "MMAddBuddySearchFragment", null)) {
            return;
        }
        BaseAddBuddyDialogFragment dialogFragment = new AddBuddySearchDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("route_request_code", requestCode);
        dialogFragment.setArguments(arguments);
        dialogFragment.showNow(fragmentManager, "MMAddBuddySearchFragment");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the bottom edge is padded: getDimensionPixelSize turns the dimension resource into
        // whole pixels for this device's density.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = getDialog();
        // getShowsDialog is false when the fragment is embedded rather than shown as a dialog;
        // then the view stays in its container and the dialog is left alone.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }

}
