/*
 * Shows a session's notification settings as a dialog. The static launcher stores the session id,
 * the current group notification type and a request code as arguments and shows the dialog
 * synchronously, under the tag it checked first. The overrides create the window through
 * DialogUtils, pad the content view at the bottom and attach it to an AlertDialog, and close
 * through finishFragment.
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
import com.belrozo.videobox.view.mm.BaseSessionNotificationsDialog;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class MMSessionNotificationsDialog extends BaseSessionNotificationsDialog {

    public static void showSessionNotificationsDialog(@Nullable FragmentManager fragmentManager,
            @NonNull String sessionId, int groupNotificationType, int requestCode) {
        if (ZMDialogFragment.shouldShow(fragmentManager, "MMSessionNotificationsFragment", null)) {
            MMSessionNotificationsDialog dialog = new MMSessionNotificationsDialog();
            Bundle arguments = new Bundle();
            // The sessionId is stored under groupJid and groupNotificationType under
            // mGroupNotificationType, so readers must use those exact keys.
            arguments.putString("groupJid", sessionId);
            arguments.putInt("mGroupNotificationType", groupNotificationType);
            arguments.putInt("route_request_code", requestCode);
            dialog.setArguments(arguments);
            // showNow commits synchronously, so the dialog is attached before the launcher
            // returns.
            dialog.showNow(fragmentManager, "MMSessionNotificationsFragment");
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
        // setView runs only when both conditions hold; otherwise the dialog's view is left
        // unchanged.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            AlertDialog dlg = (AlertDialog) dialog;
            dlg.setView(view);
        }
    }
}
