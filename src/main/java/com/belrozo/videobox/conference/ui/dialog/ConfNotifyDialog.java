/*
 * Forwards the base dialog's action to the leave-conference view model as a call switch, passing
 * the category, return target and notify flag unchanged.
 */
package com.belrozo.videobox.conference.ui.dialog;

import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.audio.LeaveConfModel;

public class ConfNotifyDialog extends BaseConfNotifyDialog {

    @Override
    public void dispatchAction(String category, String returnTo, boolean isFromNotify) {
        LeaveConfModel leaveConfModel = (LeaveConfModel) ConfViewModelProvider.getInstance()
                .getViewModel(getActivity(), LeaveConfModel.class.getName());
        // Without that view model for the activity, the action is dropped.
        if (leaveConfModel != null) {
            leaveConfModel.postSwitchCall(category, returnTo, isFromNotify);
        }
    }
}
