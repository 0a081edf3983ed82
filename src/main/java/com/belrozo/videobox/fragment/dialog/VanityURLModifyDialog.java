/*
 * Shows the vanity URL editing dialog with the current URL in its arguments and attaches the base
 * fragment's view to the dialog window. show stores the string under the inherited ARG_VANITY_URL
 * key and commits the fragment synchronously under the tag. The framework then calls
 * onCreateDialog for the window and onViewCreated for padding and view placement.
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
import com.belrozo.videobox.fragment.BaseVanityUrlDialogFragment;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class VanityURLModifyDialog extends BaseVanityUrlDialogFragment {
    public static final String VANITY_URL_MODIFY_TAG = "VanityURLModifyDialogFragment";

    /**
     * vanityURL is stored as given, with no check, so a null or empty value reaches the base
     * fragment unchanged. Nothing is created when shouldShow rejects the tag.
     */
    public static void show(@Nullable FragmentManager fragmentManager, String vanityURL) {
        if (ZMDialogFragment.shouldShow(fragmentManager, VANITY_URL_MODIFY_TAG, null)) {
            VanityURLModifyDialog dialog = new VanityURLModifyDialog();
            Bundle args = new Bundle();
            args.putString(ARG_VANITY_URL, vanityURL);
            dialog.setArguments(args);
            dialog.showNow(fragmentManager, VANITY_URL_MODIFY_TAG);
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

        // Only the bottom padding is kept; the other three sides are set to zero.
        view.setPadding(0, 0, 0,
                VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        // Outside dialog mode, or with a window that is not an AlertDialog, the view is left as
        // is.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
