/*
 * Shows the group channel screen of BaseGroupChannelFragment as a dialog for one group id and its
 * public flag. The launcher rejects a null or empty id before it asks shouldShow, then commits the
 * fragment at once under its class name. No request code or route target is stored, and no result
 * is forwarded here. Closing goes through finishFragment(true).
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
import com.belrozo.videobox.util.DialogUtils;
import com.belrozo.videobox.view.mm.BaseGroupChannelFragment;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class GroupChannelDialogFragment extends BaseGroupChannelFragment {

    public static void showGroupChannelDialog(@Nullable FragmentManager fragmentManager, @Nullable String groupId, boolean isPublicGroup) {
        // Checked before shouldShow, so a call with no group id returns at once without touching
        // the fragment manager.
        if (ZmStringUtils.isEmptyOrNull(groupId)) {
            return;
        }
        // The class name is the tag, so other dialogs shown under a generic tag do not block this one.
        if (!ZMDialogFragment.shouldShow(fragmentManager, GroupChannelDialogFragment.class.getName(), null)) {
            return;
        }
        GroupChannelDialogFragment dialogFragment = new GroupChannelDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("group_id", groupId);
        arguments.putBoolean("public_channel", isPublicGroup);
        dialogFragment.setArguments(arguments);
        dialogFragment.showNow(fragmentManager, GroupChannelDialogFragment.class.getName());
    }

    @Override
    public void dismiss() {
        // Closing is routed to finishFragment(true) rather than the default dismiss.
        finishFragment(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pads only the bottom edge, in pixels converted from the resource.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = getDialog();
        // When embedded, getShowsDialog is false and the view stays in its container.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }

}
