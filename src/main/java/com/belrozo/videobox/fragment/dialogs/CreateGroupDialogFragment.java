/*
 * Shows the create-group screen of BaseCreateGroupFragment as a dialog. Both launchers end in one:
 * the short form supplies an empty Bundle, and the long form adds the route target and request
 * code to the caller's bundle and uses that bundle as the arguments. Results from inner screens
 * are labelled as closed from a dialog and sent to both the tablet contacts route and the tablet
 * chats route.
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
import com.belrozo.videobox.view.mm.BaseCreateGroupFragment;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class CreateGroupDialogFragment extends BaseCreateGroupFragment {

    public static void showCreateGroupDialog(@Nullable FragmentManager fragmentManager, @Nullable String routeTargetClassName, int requestCode) {
        // A new Bundle on each call, so launches share no argument state.
        showCreateGroupDialog(fragmentManager, routeTargetClassName, requestCode, new Bundle());
    }

    public static void showCreateGroupDialog(@Nullable FragmentManager fragmentManager, @Nullable String routeTargetClassName, int requestCode, @Nullable Bundle args) {
        // A null bundle stops the launch before shouldShow is consulted.
        if (args == null) {
            return;
        }
        if (!ZMDialogFragment.shouldShow(fragmentManager, "MMCreateGroupFragment", null)) {
            return;
        }
        CreateGroupDialogFragment createGroupDialogFragment = new CreateGroupDialogFragment();
        // These keys go into the caller's Bundle itself. A caller that keeps a reference sees them
        // added, and any values it set under the same two keys are replaced.
        args.putString("route_target_classname", routeTargetClassName);
        args.putInt("route_request_code", requestCode);
        createGroupDialogFragment.setArguments(args);
        createGroupDialogFragment.showNow(fragmentManager, "MMCreateGroupFragment");
    }

    @Override
    public void dismiss() {
        // Closing is routed to finishFragment(true) instead of DialogFragment's own dismiss.
        finishFragment(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onFragmentResult(@Nullable Bundle data) {
        // Both routes receive the same Bundle object with route_action already set. A null bundle,
        // or a null manager, means nothing is sent.
        if (data == null) {
            return;
        }
        // Forward the result to the tablet routes, marked as closed from a dialog
        FragmentManager fm = getFragmentManagerByType(1);
        if (fm != null) {
            data.putString("route_action", "fragment_route_close_from_dialog");
            fm.setFragmentResult("tablet_contacts_fragment_route", data);
            fm.setFragmentResult("tablet_chats_fragment_route", data);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bottom padding in pixels from the dimension resource; setView runs only when the
        // fragment is shown as a dialog.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }

}
