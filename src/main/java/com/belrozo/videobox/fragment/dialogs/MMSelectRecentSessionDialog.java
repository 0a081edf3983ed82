/*
 * Opens a recent-session picker as a dialog and passes its result on. The static launcher copies
 * each option from a RecentSessionBuilder into an arguments Bundle and shows the dialog
 * synchronously under one tag. The lifecycle overrides then build the window, pad and attach the
 * content view, and close through finishFragment. A result that arrives goes first to
 * FragmentRouteHelper and then, marked with a close action, to two result keys on another fragment
 * manager.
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
import com.belrozo.videobox.fragment.MMSelectRecentSessionAndBuddyFragment;
import com.belrozo.videobox.fragment.MMSelectRecentSessionAndBuddyFragment.RecentSessionBuilder;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.data.FragmentRouteHelper;
import us.zoom.videomeetings.R;

public class MMSelectRecentSessionDialog extends MMSelectRecentSessionAndBuddyFragment {

    public static void showRecentSessionDialog(@Nullable FragmentManager fragmentManager,
                                               final String routeTargetClassName, final RecentSessionBuilder builder) {
        // The same tag string is used here and in showNow below, so the check and the shown dialog
        // refer to one tag. builder is read only inside this branch, so when the dialog is not
        // shown builder is never touched.
        if (ZMDialogFragment.shouldShow(fragmentManager, "MMSelectRecentSessionAndBuddyFragment", null)) {
            MMSelectRecentSessionDialog dialog = new MMSelectRecentSessionDialog();
            Bundle arguments = new Bundle();
            arguments.putBoolean("containE2E", builder.isContainE2E());
            arguments.putBoolean("containBlock", builder.isContainBlock());
            arguments.putBoolean("containMyNotes", builder.isContainMyNotes());
            arguments.putBoolean("onlysameorg", builder.isOnlySameOrg());
            arguments.putBoolean("mIsExternalUsersCanAddExternalUsers", builder.isMIsExternalUsersCanAddExternalUsers());
            arguments.putSerializable("recent_session_parameter", builder.getParameter());
            // actionSendIntent is put only when present, so the key is missing rather than null
            // when there is no intent.
            if (builder.getActionSendIntent() != null) {
                arguments.putParcelable("actionSendIntent", builder.getActionSendIntent());
            }
            arguments.putString("hint", builder.getHint());
            arguments.putBoolean("externalUserCanBeAdded", builder.isExternalUserCanBeAdded());
            arguments.putString("editHint", builder.getEditHint());
            arguments.putInt("max", builder.getMaxCount());

            // preSelected and preSelectedDisable are written together or not at all, so with no
            // preselected ids preSelectedDisable is absent rather than false.
            if (builder.getPreSelectedIds() != null) {
                arguments.putStringArrayList("preSelected", builder.getPreSelectedIds());
                arguments.putBoolean("preSelectedDisable", builder.isPreSelectedDisable());
            }
            arguments.putInt("min", builder.getMinCount());
            arguments.putString("route_target_classname", routeTargetClassName);
            arguments.putInt("route_request_code", builder.getRequestCode());
            dialog.setArguments(arguments);
            // showNow commits the transaction synchronously, so the dialog is attached by the time
            // this method returns.
            dialog.showNow(fragmentManager, "MMSelectRecentSessionAndBuddyFragment");
        }

    }

    @Override
    public void dismiss() {
        // Closing goes through finishFragment(true) in place of the default DialogFragment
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
        // FragmentRouteHelper gets the bundle before the null check, so it is called even for a
        // null result.
        FragmentRouteHelper.handleFragmentResult(this, bundle);

        if (bundle == null) {
            return;
        }
        FragmentManager fragmentManager = getFragmentManagerByType(1);
        if (fragmentManager != null) {
            // route_action is written into the received bundle itself, and that one instance is
            // delivered under both result keys.
            bundle.putString("route_action", "fragment_route_close_from_dialog");
            fragmentManager.setFragmentResult("tablet_chats_fragment_route", bundle);
            fragmentManager.setFragmentResult("tablet_contacts_fragment_route", bundle);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = VideoBoxApplication.getNonNullInstance();
        Resources res = context.getResources();
        int paddingBottom = res.getDimensionPixelSize(R.dimen.zm_padding_small_size);
        // setPadding sets left, top and right to 0 and keeps only this bottom value, which is read
        // through the application context's resources.
        view.setPadding(0, 0, 0, paddingBottom);

        Dialog dialog = getDialog();
        // The view is set on the dialog only when it is an AlertDialog and the fragment is showing
        // as a dialog. Otherwise the view stays where the fragment placed it.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            AlertDialog dlg = (AlertDialog) dialog;
            dlg.setView(view);
        }
    }
}
