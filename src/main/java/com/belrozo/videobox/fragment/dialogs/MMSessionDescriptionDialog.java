/*
 * Shows the description screen for a group as a dialog. The static launcher puts the group id and
 * a request code into the arguments and shows the dialog synchronously, under the same tag it
 * checked first. The overrides create the window through DialogUtils, give the content view
 * bottom-only padding and attach it to an AlertDialog, and close through finishFragment.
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
import com.belrozo.videobox.view.mm.BaseSessionDescriptionDialog;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class MMSessionDescriptionDialog extends BaseSessionDescriptionDialog {

    public static void showSessionDescriptionDialog(@Nullable FragmentManager fragmentManager,
            @NonNull String groupId, int requestCode) {
        if (ZMDialogFragment.shouldShow(fragmentManager, "MMSessionDescriptionFragment", null)) {
            MMSessionDescriptionDialog dialog = new MMSessionDescriptionDialog();
            Bundle arguments = new Bundle();
            // The groupId parameter is stored under the key groupJid, and the request code under
            // route_request_code.
            arguments.putString("groupJid", groupId);
            arguments.putInt("route_request_code", requestCode);
            dialog.setArguments(arguments);
            // showNow commits synchronously, so the fragment is added before this returns.
            dialog.showNow(fragmentManager, "MMSessionDescriptionFragment");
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
        // Left, top and right padding become 0, and only the bottom keeps a value.
        view.setPadding(0, 0, 0, paddingBottom);

        Dialog dialog = getDialog();
        // Both conditions must hold for setView; otherwise the view is not set on the dialog.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            AlertDialog dlg = (AlertDialog) dialog;
            dlg.setView(view);
        }
    }
}
