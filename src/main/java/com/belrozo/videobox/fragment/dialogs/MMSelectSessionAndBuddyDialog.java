/*
 * Opens a combined session-and-contact picker as a dialog and fans its result out to several
 * routes. The two static launchers share one path: the short one fixes containMyNotes to false and
 * uiModeSelectSession to 0. Both then build one arguments Bundle and show the dialog synchronously
 * under a single tag. The lifecycle overrides create the window, pad and attach the view, and
 * close through finishFragment. A received result goes first to FragmentRouteHelper and then,
 * marked with a close action, to five result keys on another fragment manager.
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
import com.belrozo.videobox.fragment.BaseSessionAndBuddyDialog;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.data.FragmentRouteHelper;
import us.zoom.videomeetings.R;

public class MMSelectSessionAndBuddyDialog extends BaseSessionAndBuddyDialog {

    public static void showSessionAndBuddyDialog(@Nullable FragmentManager fragmentManager,
                                                 final String routeTargetClassName, @Nullable Bundle bundle,
                                                 boolean containE2E, boolean containBlock, boolean contain3rdGroup,
                                                 int requestCode) {
        // Passes false for containMyNotes and 0 for uiModeSelectSession, and passes every other
        // value through unchanged.
        showSessionAndBuddyDialogWithOptions(fragmentManager, routeTargetClassName, bundle, containE2E,
                containBlock, false, 0, contain3rdGroup, requestCode);
    }

    public static void showSessionAndBuddyDialogWithOptions(@Nullable FragmentManager fragmentManager,
                                                 final String routeTargetClassName, @Nullable Bundle bundle,
                                                 boolean containE2E, boolean containBlock, boolean containMyNotes,
                                                 int uiModeSelectSession,
                                                 boolean contain3rdGroup,
                                                 int requestCode) {
        // The tag checked here is the one given to showNow below.
        if (ZMDialogFragment.shouldShow(fragmentManager, "MMSelectSessionAndBuddyFragment", null)) {
            MMSelectSessionAndBuddyDialog dialog = new MMSelectSessionAndBuddyDialog();

            Bundle arguments = new Bundle();
            // The caller's bundle is both flattened into the arguments and kept whole under
            // resultData. The explicit puts below run after putAll, so they win on any shared key.
            // For example, a bundle holding containE2E=false, with containE2E passed as true, ends
            // with true.
            if (bundle != null) {
                arguments.putAll(bundle);
                arguments.putBundle("resultData", bundle);
            }
            arguments.putBoolean("containE2E", containE2E);
            arguments.putBoolean("containBlock", containBlock);
            arguments.putBoolean("containMyNotes", containMyNotes);
            arguments.putInt("uiModeSelectSession", uiModeSelectSession);
            arguments.putBoolean("Contain3rdGroup", contain3rdGroup);
            arguments.putString("route_target_classname", routeTargetClassName);
            arguments.putInt("route_request_code", requestCode);
            dialog.setArguments(arguments);
            // showNow commits synchronously, so the dialog is attached before the launcher
            // returns.
            dialog.showNow(fragmentManager, "MMSelectSessionAndBuddyFragment");
        }
    }

    @Override
    public void dismiss() {
        // Closing goes through finishFragment(true) rather than the default DialogFragment
        // dismissal.
        finishFragment(true);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onFragmentResult(@Nullable Bundle bundle) {
        // Called before the null check, so the helper also sees a null result.
        FragmentRouteHelper.handleFragmentResult(this, bundle);

        if (bundle == null) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManagerByType(1);
        if (fragmentManager != null) {
            // route_action is added to the received bundle in place, and that same instance is
            // sent under each of the five keys.
            bundle.putString("route_action", "fragment_route_close_from_dialog");
            fragmentManager.setFragmentResult("tablet_settings_fragment_route", bundle);
            fragmentManager.setFragmentResult("content_file_viewer_fragment_route", bundle);
            fragmentManager.setFragmentResult("tablet_chats_fragment_route", bundle);
            fragmentManager.setFragmentResult("TABLET_MM_THREAD_FRAGMENT_ROUTE", bundle);
            fragmentManager.setFragmentResult("TABLET_IM_SEARCH_FRAGMENT_ROUTE", bundle);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = VideoBoxApplication.getNonNullInstance();
        Resources res = context.getResources();
        int paddingBottom = res.getDimensionPixelSize(R.dimen.zm_padding_small_size);
        // Only bottom padding survives, because setPadding writes 0 to the other three sides.
        view.setPadding(0, 0, 0, paddingBottom);

        Dialog dialog = getDialog();
        // setView runs only for an AlertDialog while the fragment is shown as a dialog.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            AlertDialog dlg = (AlertDialog) dialog;
            dlg.setView(view);
        }
    }
}
