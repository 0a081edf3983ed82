/*
 * Shows the personal-note time picker, passing routing data and a time range in its arguments, and
 * forwards any non-null result to a second fragment manager. show stores a request code, a target
 * class name, BEGIN_TIME, END_TIME and DURATION, then commits the fragment synchronously. The
 * framework then calls onCreateDialog and onViewCreated, which pads the view and attaches it to
 * the AlertDialog. onFragmentResult sends each result through FragmentResultHelper first and then
 * re-sends non-null ones with a route_action marker.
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
import com.belrozo.videobox.fragment.BaseTimePickerDialogFragment;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.data.FragmentResultHelper;
import us.zoom.videomeetings.R;

public class PersonalNoteTimePickerDialog extends BaseTimePickerDialogFragment {
    public static final String PERSONAL_NOTE_TIME_PICKER_TAG = "ZMPersonalNoteTimePickerDialogFragment";

    /**
     * beginTime, endTime and duration are stored unchanged, with no check that the range is
     * ordered or the duration positive. The two times are stored as longs and the duration as an
     * int.
     */
    public static void show(@Nullable FragmentManager fragmentManager,
                            int requestCode, String targetClassName, long beginTime, long endTime, int duration) {
        if (ZMDialogFragment.shouldShow(fragmentManager, PERSONAL_NOTE_TIME_PICKER_TAG, null)) {
            PersonalNoteTimePickerDialog dialog = new PersonalNoteTimePickerDialog();
            Bundle args = new Bundle();
            args.putInt("route_request_code", requestCode);
            args.putString("route_target_classname", targetClassName);
            args.putLong("BEGIN_TIME", beginTime);
            args.putLong("END_TIME", endTime);
            args.putInt("DURATION", duration);

            dialog.setArguments(args);
            dialog.showNow(fragmentManager, PERSONAL_NOTE_TIME_PICKER_TAG);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onFragmentResult(@Nullable Bundle result) {
        // The helper is called for every result, even null, before the early return.
        FragmentResultHelper.handleFragmentResult(this, result);
        if (result == null) {
            return;
        }

        // Forward the result to the tablet settings container so it closes this dialog route.
        FragmentManager fm = getFragmentManagerByType(1);
        // With no manager of that type, the result goes nowhere beyond the helper. Otherwise the
        // received Bundle is changed in place, gaining route_action, and then sent under
        // tablet_settings_fragment_route.
        if (fm != null) {
            result.putString("route_action", "fragment_route_close_from_dialog");
            fm.setFragmentResult("tablet_settings_fragment_route", result);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The padding call replaces all four sides, so only the bottom inset remains.
        view.setPadding(0, 0, 0,
                VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        // The view is attached to the window only in dialog mode with an AlertDialog.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
