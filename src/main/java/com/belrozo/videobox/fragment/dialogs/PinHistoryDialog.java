/*
 * Shows SessionBaseFragment's pin history screen as a dialog, for either a group or a one-to-one
 * session. showPinHistory fills the arguments differently for the two cases and shows the dialog
 * under a fixed tag. The window, the view placement and the finishFragment-based dismiss follow
 * the same steps as the sibling dialogs, and a DeviceStateEvent on a tablet can close it.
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
import com.belrozo.videobox.event.DeviceStateEvent;
import com.belrozo.videobox.fragment.SessionBaseFragment;
import com.belrozo.videobox.util.DialogUtils;
import com.belrozo.videobox.view.IMAddrBookItem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.videomeetings.R;

public class PinHistoryDialog extends SessionBaseFragment {

    public static void showPinHistory(
            @Nullable FragmentManager fragmentManager, @NonNull String userId, boolean isGroup,
            @Nullable IMAddrBookItem contact, int requestCode) {
        // Nothing is built when shouldShow declines the tag.
        if (ZMDialogFragment.shouldShow(fragmentManager, "PinHistoryFragment", null)) {
            PinHistoryDialog fragment = new PinHistoryDialog();
            Bundle args = new Bundle();
            // session always holds userId; the branch below stores the same id a second time,
            // under groupId or under buddyId.
            args.putString("session", userId);

            if (isGroup) {
                args.putString("groupId", userId);
                args.putBoolean("isGroup", true);
            } else {
                // The contact key is written only when a contact is given. For example,
                // showPinHistory(fm, u1, false, null, 5) yields session u1, buddyId u1, isGroup
                // false, route_request_code 5 and no contact.
                if (contact != null) {
                    args.putSerializable("contact", contact);
                }
                args.putString("buddyId", userId);
                args.putBoolean("isGroup", false);
            }
            // No route target class name is stored here, unlike the contact dialogs.
            args.putInt("route_request_code", requestCode);
            fragment.setArguments(args);
            fragment.showNow(
                    fragmentManager,
                    "PinHistoryFragment");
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
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    /**
     * Runs on the main thread. dismiss runs only when the application context passes the tablet
     * check and the event's shouldDismiss is also true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceStateEvent deviceStateEvent) {
        if (ZmDeviceUtils.isTabletNew(VideoBoxApplication.getNonNullInstance()) && deviceStateEvent.shouldDismiss()) {
            dismiss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Bottom padding only, from the small padding dimension.
        view.setPadding(0, 0, 0,
                VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(
                        R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }

}
