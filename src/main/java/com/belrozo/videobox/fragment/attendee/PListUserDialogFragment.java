package com.belrozo.videobox.fragment.attendee;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.confapp.CmmUser;

import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.videomeetings.R;

/**
 * The menu of one user of the participant list (PListActivity): the user's name and the action on the
 * user, raising or lowering the user's hand (user commands 41, 42). The menu stays open until the engine
 * reports the user's status change, on which UserDialogFragment closes it.
 */
public class PListUserDialogFragment extends UserDialogFragment {

    public static void show(@NonNull FragmentManager fm, long userId) {
        PListUserDialogFragment dialog = new PListUserDialogFragment();
        Bundle args = new Bundle();
        args.putLong(USER_ID, userId);
        dialog.setArguments(args);
        dialog.show(fm, PListUserDialogFragment.class.getName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        userNodeId = requireArguments().getLong(USER_ID);
        CmmUser user = ConfMgr.getInstance().getConfInst().getUserById(userNodeId);
        if (user == null) {
            return createEmptyDialog();
        }
        final int cmd = user.getRaiseHandState() ? 42 : 41;
        return new ZMAlertDialog.Builder(requireActivity())
                .setTitle(user.getScreenName())
                .setEnableAutoClickBtnDismiss(false)
                .setPositiveButton(cmd == 41 ? R.string.zm_btn_raise_hand_meetingui : R.string.zm_btn_lower_hand_meetingui,
                        (d, which) -> ConfMgr.getInstance().getConfInst().handleUserCmd(cmd, userNodeId))
                .setNegativeButton(R.string.zm_btn_cancel, (d, which) -> dismiss())
                .create();
    }

    @Override
    public void hideDialog() {
        dismiss();
    }

    /** A raised or lowered hand changes the menu's action. */
    @Override
    public boolean shouldHandleStatus(int action) {
        return action == 41 || action == 42;
    }
}
