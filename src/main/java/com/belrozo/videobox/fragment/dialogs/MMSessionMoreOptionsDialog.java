/*
 * Shows a session's more-options screen as a dialog. The static launcher stores the session id and
 * a request code as arguments and shows the dialog synchronously, under the tag it checked first.
 * The overrides create the window through DialogUtils, pad the content view at the bottom and
 * attach it to an AlertDialog, and close through finishFragment.
 */
package com.belrozo.videobox.fragment.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.view.mm.BaseSessionMoreOptionsDialog;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class MMSessionMoreOptionsDialog extends BaseSessionMoreOptionsDialog {

    public static void showSessionMoreOptionsDialog(@Nullable FragmentManager fragmentManager,
            @NonNull String sessionId, int requestCode) {
        if (ZMDialogFragment.shouldShow(fragmentManager, "MMSessionMoreOptionsFragment", null)) {
            MMSessionMoreOptionsDialog dialog = new MMSessionMoreOptionsDialog();
            Bundle arguments = new Bundle();
            // The sessionId parameter is stored under the key groupJid, next to
            // route_request_code.
            arguments.putString("groupJid", sessionId);
            arguments.putInt("route_request_code", requestCode);
            dialog.setArguments(arguments);
            // showNow commits synchronously, so the fragment exists once this returns.
            dialog.showNow(fragmentManager, "MMSessionMoreOptionsFragment");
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
        // setPadding clears left, top and right padding, and only this bottom size remains.
        view.setPadding(0, 0, 0, paddingBottom);

        Dialog dialog = getDialog();
        // The view is attached to the dialog only for an AlertDialog shown as a dialog.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            AlertDialog dlg = (AlertDialog) dialog;
            dlg.setView(view);
        }
    }
}
