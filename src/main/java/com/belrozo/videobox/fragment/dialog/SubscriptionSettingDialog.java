/*
 * Shows the subscription settings dialog without arguments and fits the base fragment's view into
 * the dialog window. show creates the fragment and commits it synchronously under the tag, but
 * only when ZMDialogFragment.shouldShow approves. The framework then builds the window in
 * onCreateDialog. After that, onViewCreated pads the view and hands it to the AlertDialog.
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
import com.belrozo.videobox.billing.BaseSubscriptionDialogFragment;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class SubscriptionSettingDialog extends BaseSubscriptionDialogFragment {
    public static final String SUBSCRIPTION_SETTING_TAG = "SubscriptionSettingDialogFragment";

    public static void show(@Nullable FragmentManager fragmentManager) {
        // No arguments are set, so getArguments returns null unless code elsewhere sets them.
        if (ZMDialogFragment.shouldShow(fragmentManager, SUBSCRIPTION_SETTING_TAG, null)) {
            SubscriptionSettingDialog dialog = new SubscriptionSettingDialog();
            dialog.showNow(fragmentManager, SUBSCRIPTION_SETTING_TAG);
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

        // The call clears left, top and right padding and sets only a bottom inset converted to
        // pixels.
        view.setPadding(0, 0, 0,
                VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        // The view is moved into the window only when the window is an AlertDialog and the
        // fragment is in dialog mode.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
