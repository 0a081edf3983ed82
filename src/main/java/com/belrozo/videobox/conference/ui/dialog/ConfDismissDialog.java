/*
 * A dialog fragment whose performAction asks the activity's audio view model to run an unmute
 * check. Static helpers show it and dismiss it, using its class name as the fragment tag.
 */
package com.belrozo.videobox.conference.ui.dialog;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.AudioConfModel;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;

public class ConfDismissDialog extends ConfDialogFragment {

    public static void showDialog(ZMActivity activity) {
        // The class name is the tag that findSelf later looks up, so both must stay the same.
        new ConfDismissDialog().show(activity.getSupportFragmentManager(), ConfDismissDialog.class.getName());
    }

    private static ConfDismissDialog findSelf(FragmentManager fragmentManager) {
        Fragment fragment = fragmentManager.findFragmentByTag(ConfDismissDialog.class.getName());
        return (ConfDismissDialog) fragment;
    }

    public static void dismissSelf(FragmentManager fragmentManager) {
        ZMDialogFragment dialog = findSelf(fragmentManager);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void performAction() {
        // If the activity has no such view model, the lookup yields null and nothing happens.
        AudioConfModel audioConfModel = (AudioConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), AudioConfModel.class.getName());
        if (audioConfModel != null) {
            audioConfModel.requestUnmuteCheck();
        }
    }
}
