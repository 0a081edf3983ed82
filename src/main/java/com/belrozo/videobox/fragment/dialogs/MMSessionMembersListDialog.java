/*
 * Shows a session's member list as a dialog. The static launcher stores the session id and a
 * request code as arguments and shows the dialog synchronously, under the tag it checked first.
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
import com.belrozo.videobox.view.mm.BaseSessionMembersListDialog;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class MMSessionMembersListDialog extends BaseSessionMembersListDialog {

    public static void showSessionMembersListDialog(@Nullable FragmentManager fragmentManager,
            @NonNull String sessionId, int requestCode) {
        if (ZMDialogFragment.shouldShow(fragmentManager, "MMSessionMembersListFragment", null)) {
            MMSessionMembersListDialog dialog = new MMSessionMembersListDialog();
            Bundle arguments = new Bundle();
            // The sessionId parameter is stored under the key groupJid.
            arguments.putString("groupJid", sessionId);
            arguments.putInt("route_request_code", requestCode);
            dialog.setArguments(arguments);
            // showNow commits synchronously, so the dialog is attached before this method returns.
            dialog.showNow(fragmentManager, "MMSessionMembersListFragment");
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
        // Left, top and right padding are set to 0, and only the bottom keeps a value.
        view.setPadding(0, 0, 0, paddingBottom);

        Dialog dialog = getDialog();
        // setView runs only when the dialog is an AlertDialog and the fragment is shown as a
        // dialog.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            AlertDialog dlg = (AlertDialog) dialog;
            dlg.setView(view);
        }
    }
}
