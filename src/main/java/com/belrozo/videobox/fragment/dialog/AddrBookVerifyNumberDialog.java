/*
 * Shows the number verification dialog, carrying a country code and a phone number in its
 * arguments under the keys countryCode and phoneNumber. The static show method builds the argument
 * Bundle and commits the fragment. The framework then creates the window through onCreateDialog.
 * Finally, onViewCreated adds bottom padding and hands the view to the AlertDialog.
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
import com.belrozo.videobox.fragment.BaseAddrBookVerifyDialogFragment;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class AddrBookVerifyNumberDialog extends BaseAddrBookVerifyDialogFragment {
    public static final String VERIFY_NUMBER_TAG = "AddrBookVerifyNumberDialogFragment";

    /**
     * Both strings are stored exactly as given, and a null value is kept as null in the Bundle.
     * Nothing is shown when ZMDialogFragment.shouldShow rejects the tag.
     */
    public static void show(@Nullable FragmentManager fragmentManager, String countryCode, String verifyPhoneNumber) {
        if (ZMDialogFragment.shouldShow(fragmentManager, VERIFY_NUMBER_TAG, null)) {
            AddrBookVerifyNumberDialog dialog = new AddrBookVerifyNumberDialog();
            Bundle args = new Bundle();
            args.putString("countryCode", countryCode);
            args.putString("phoneNumber", verifyPhoneNumber);
            dialog.setArguments(args);
            dialog.showNow(fragmentManager, VERIFY_NUMBER_TAG);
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

        // Setting all four sides replaces any padding the layout declared, leaving only a bottom
        // inset in pixels.
        view.setPadding(0, 0, 0,
                VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        // A window that is not an AlertDialog, or a fragment not shown as a dialog, leaves the
        // view untouched.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
