/*
 * Shows the classification level picker of BaseClassificationFragment as a dialog. The launcher
 * sets the group fields to fixed values and passes the UI mode, the preselected level id, the
 * route target and the request code, which the base class reads. A result from an inner screen is
 * labelled as closed from a dialog and forwarded to the tablet contacts route. Dismiss goes
 * through finishFragment(true).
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
import com.belrozo.videobox.fragment.BaseClassificationFragment;
import com.belrozo.videobox.util.DialogUtils;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class ClassificationLevelDialogFragment extends BaseClassificationFragment {

    /**
     * The class name is the tag for both shouldShow and showNow. targetClassname and
     * selectedLevelId may be null and are stored as they are, so the base class reads null for
     * those keys.
     */
    public static void showClassificationLevelDialog(@Nullable FragmentManager fragmentManager, @Nullable String targetClassname, int uiMode, @Nullable String selectedLevelId, int requestCode) {
        if (!ZMDialogFragment.shouldShow(fragmentManager, ClassificationLevelDialogFragment.class.getName(), null)) {
            return;
        }
        ClassificationLevelDialogFragment classificationLevelDialogFragment = new ClassificationLevelDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("classification_level_ui_mode", uiMode);
        // The group id and the operate flag are fixed here and are not taken from the caller.
        arguments.putString("classification_level_group_id", "");
        arguments.putBoolean("classification_level_group_is_operate", true);
        arguments.putString("selected_classification_level_id", selectedLevelId);
        arguments.putString("route_target_classname", targetClassname);
        arguments.putInt("route_request_code", requestCode);
        classificationLevelDialogFragment.setArguments(arguments);
        classificationLevelDialogFragment.showNow(fragmentManager, ClassificationLevelDialogFragment.class.getName());
    }

    @Override
    public void dismiss() {
        // Closing is routed to finishFragment(true) rather than DialogFragment's default dismiss.
        finishFragment(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onFragmentResult(@Nullable Bundle data) {
        // A null bundle is dropped. Otherwise route_action is added to the incoming bundle itself,
        // and the bundle goes to the single contacts route key. Nothing is sent when
        // getFragmentManagerByType(1) returns null.
        if (data == null) {
            return;
        }
        // Forward the result to the tablet contacts route, marked as closed from a dialog
        FragmentManager fm = getFragmentManagerByType(1);
        if (fm != null) {
            data.putString("route_action", "fragment_route_close_from_dialog");
            fm.setFragmentResult("tablet_contacts_fragment_route", data);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bottom padding in pixels from the dimension resource; setView runs only when shown as a
        // dialog.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }

}
