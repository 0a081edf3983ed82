/*
 * Shows BaseRouteFragment as a dialog for one contact. showContactRoute stores the jid, the
 * serialized contact, the route target class name and the request code in the arguments, then
 * shows the fragment under its class-name tag. The window comes from DialogUtils, and
 * onViewCreated moves the padded view into it. dismiss ends in finishFragment, and any fragment
 * result received is forwarded to the chats route key, marked as closed from a dialog.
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
import com.belrozo.videobox.fragment.BaseRouteFragment;
import com.belrozo.videobox.util.DialogUtils;
import com.belrozo.videobox.view.IMAddrBookItem;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class ContactRouteDialog extends BaseRouteFragment {

    public static void showContactRoute(
            @Nullable FragmentManager fragmentManager,
            @Nullable String routeTargetClassName,
            String jid,
            IMAddrBookItem contact,
            int requestCode) {
        // The class name is the tag, so other dialogs shown under a generic tag do not block this
        // one. Keep this check and the showNow tag identical.
        if (ZMDialogFragment.shouldShow(
                fragmentManager,
                ContactRouteDialog.class.getName(),
                null)) {
            ContactRouteDialog fragment = new ContactRouteDialog();
            Bundle args = new Bundle();
            args.putString("jid", jid);
            args.putSerializable("contact", contact);
            args.putString("route_target_classname", routeTargetClassName);
            args.putInt("route_request_code", requestCode);
            fragment.setArguments(args);
            fragment.showNow(fragmentManager, ContactRouteDialog.class.getName());
        }
    }

    @Override
    public void dismiss() {
        // finish fragment instead of dismiss when show in dialog

        finishFragment(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Same 0.7f argument to DialogUtils as the sibling dialogs.
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pads the bottom edge only, by the small padding dimension.
        view.setPadding(0, 0, 0,
                VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(
                        R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        // The view becomes the AlertDialog's content only while the fragment is showing as a
        // dialog.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }

    /**
     * Null results are dropped; otherwise the received bundle is modified in place and posted. For
     * example, a bundle holding only route_request_code 3 is forwarded holding route_request_code
     * 3 plus route_action set to fragment_route_close_from_dialog.
     */
    @Override
    public void onFragmentResult(@Nullable Bundle args) {
        if (args == null) {
            return;
        }
        // If there is no manager for type 1, the result goes nowhere.
        FragmentManager fm = getFragmentManagerByType(1);
        if (fm != null) {
            // pass the result on to the chats route, marked as coming from a dialog
            args.putString(
                    "route_action",
                    "fragment_route_close_from_dialog");
            fm.setFragmentResult("tablet_chats_fragment_route", args);
        }
    }
}
