/*
 * Shows a session's file list as a dialog. The static launcher packs the session id, file mode,
 * optional folder and request code into the arguments and shows the dialog synchronously. Its tag
 * is the name of the MMSessionFilesFragment class, not this subclass. The overrides create the
 * window, pad and attach the view, and close through finishFragment.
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
import com.belrozo.videobox.model.ZmFolder;
import com.belrozo.videobox.view.mm.MMSessionFilesFragment;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class MMSessionFilesDialog extends MMSessionFilesFragment {

    /**
     * Used both for the shouldShow check and as the showNow tag, so both refer to the superclass's
     * name.
     */
    private static final String FRAGMENT_CLASS_NAME = MMSessionFilesFragment.class.getName();

    public static void showSessionFilesDialog(@Nullable FragmentManager fragmentManager, String sessionId,
            int disableDeleteFile, ZmFolder folder, int requestCode) {
        if (ZMDialogFragment.shouldShow(fragmentManager, FRAGMENT_CLASS_NAME, null)) {
            MMSessionFilesDialog dialog = new MMSessionFilesDialog();
            Bundle arguments = new Bundle();
            arguments.putString("sessionId", sessionId);
            // disableDeleteFile is stored under the key fileMode.
            arguments.putInt("fileMode", disableDeleteFile);
            // The folder is put only when non-null, so fileStorageInfo is absent rather than null
            // without one.
            if (folder != null) {
                arguments.putSerializable("fileStorageInfo", folder);
            }
            arguments.putInt("route_request_code", requestCode);
            dialog.setArguments(arguments);
            dialog.showNow(fragmentManager, FRAGMENT_CLASS_NAME);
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
        // setPadding zeroes the other three sides and keeps only this bottom size.
        view.setPadding(0, 0, 0, paddingBottom);

        Dialog dialog = getDialog();
        // The view is set on the dialog only for an AlertDialog shown as a dialog.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            AlertDialog dlg = (AlertDialog) dialog;
            dlg.setView(view);
        }
    }
}
