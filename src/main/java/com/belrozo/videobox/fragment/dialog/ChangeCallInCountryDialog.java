/*
 * Shows the call-in country dialog and forwards any non-null result it receives to a second
 * fragment manager as a route-close request. show stores a request code and a target class name in
 * the arguments and commits the fragment. The framework then calls onCreateDialog and
 * onViewCreated to build the window and attach the padded view. Later, onFragmentResult first lets
 * FragmentResultHelper handle the result and then re-sends it under the key
 * tablet_settings_fragment_route.
 */
package com.belrozo.videobox.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.fragment.BaseCallInCountryDialogFragment;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.data.FragmentResultHelper;
import us.zoom.videomeetings.R;

public class ChangeCallInCountryDialog extends BaseCallInCountryDialogFragment {
    public static final String CHANGE_CALL_IN_COUNTRY_TAG = "ChangeCallInCountryDialogFragment";

    /**
     * A rejected shouldShow check leaves the fragment uncreated and the manager unchanged.
     */
    public static void show(@Nullable FragmentManager fragmentManager, int requestCode, String targetClassName) {
        if (ZMDialogFragment.shouldShow(fragmentManager, CHANGE_CALL_IN_COUNTRY_TAG, null)) {
            ChangeCallInCountryDialog dialog = new ChangeCallInCountryDialog();
            Bundle args = new Bundle();
            args.putInt("route_request_code", requestCode);
            args.putString("route_target_classname", targetClassName);
            dialog.setArguments(args);
            dialog.showNow(fragmentManager, CHANGE_CALL_IN_COUNTRY_TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only the bottom inset survives; the other three sides are forced to zero pixels.
        view.setPadding(0, 0, 0,
                VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        // setView runs only for an AlertDialog window while the fragment is shown as a dialog.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }

    @Override
    public void onFragmentResult(@Nullable Bundle result) {
        // FragmentResultHelper receives every result, including null, before the null check below.
        FragmentResultHelper.handleFragmentResult(this, result);
        if (result == null) {
            return;
        }

        // Forward the result to the tablet settings container so it closes this dialog route.
        FragmentManager fm = getFragmentManagerByType(1);
        // When no manager is returned, the result is handled only by the helper call above.
        // route_action is written into the same Bundle that was received, so the caller's object
        // also carries it after forwarding.
        if (fm != null) {
            result.putString("route_action", "fragment_route_close_from_dialog");
            fm.setFragmentResult("tablet_settings_fragment_route", result);
        }
    }
}
