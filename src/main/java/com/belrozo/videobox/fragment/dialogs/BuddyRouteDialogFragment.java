/*
 * Wraps the route screen of BaseRouteDialogFragment in a dialog tied to one buddy JID and a route
 * target class. The launcher builds the arguments, and onCreateDialog and onViewCreated build and
 * fill the window. Closing goes through finishFragment(true). When an inner route reports a
 * result, onFragmentResult labels it and passes the same bundle to two tablet route keys on the
 * manager from getFragmentManagerByType(1).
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
import com.belrozo.videobox.fragment.BaseRouteDialogFragment;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class BuddyRouteDialogFragment extends BaseRouteDialogFragment {

    public static void showBuddyRouteDialog(@Nullable FragmentManager fragmentManager, @Nullable String title,
                                            @Nullable Bundle extras, @Nullable String buddyJID, String routeTargetClassName, int requestCode) {
        // shouldShow is checked before anything is built, so a refusal creates no fragment. The
        // class name is the tag, so other dialogs in this package do not block this one.
        if (!ZMDialogFragment.shouldShow(fragmentManager, BuddyRouteDialogFragment.class.getName(), null)) {
            return;
        }
        BuddyRouteDialogFragment createGroupDialogFragment = new BuddyRouteDialogFragment();
        Bundle arguments = new Bundle();
        // extras is kept twice: whole under "EXTRA_DATA" and flattened into the top level. The
        // four puts below run after putAll, so they replace same-named keys from extras. For
        // example, extras with EXTRA_TITLE "a" and a title of "b" ends up as "b", and a null title
        // writes null over "a".
        if (extras != null) {
            arguments.putBundle("EXTRA_DATA", extras);
            arguments.putAll(extras);
        }
        arguments.putString("EXTRA_TITLE", title);
        arguments.putString("EXTRA_BUDDY_JID", buddyJID);
        arguments.putString("route_target_classname", routeTargetClassName);
        arguments.putInt("route_request_code", requestCode);
        createGroupDialogFragment.setArguments(arguments);
        createGroupDialogFragment.showNow(fragmentManager, BuddyRouteDialogFragment.class.getName());
    }

    @Override
    public void dismiss() {
        // Closing goes through the base finishFragment(true) instead of DialogFragment's own
        // dismiss, so every caller of dismiss takes that path.
        finishFragment(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onFragmentResult(@Nullable Bundle data) {
        // A null bundle is dropped, and so is a result that arrives while the fragment is not
        // added; neither reaches getFragmentManagerByType.
        if (data == null || !isAdded()) {
            return;
        }
        // Forward the result to the tablet routes, marked as closed from a dialog
        FragmentManager fm = getFragmentManagerByType(1);
        // If no manager comes back, the result is dropped without notice.
        if (fm != null) {
            // The bundle is changed in place before either send, so both route keys get the same
            // Bundle object with route_action already set.
            data.putString("route_action", "fragment_route_close_from_dialog");
            fm.setFragmentResult("tablet_contacts_fragment_route", data);
            fm.setFragmentResult("tablet_chats_fragment_route", data);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }

}
