/*
 * Shows BaseContactFragment as a dialog whose only argument is the route request code. show stores
 * that code and shows the fragment under its class-name tag. onCreateDialog supplies the window,
 * onViewCreated places the padded view in it, dismiss ends through finishFragment, and a
 * DeviceStateEvent on a tablet can close it.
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
import com.belrozo.videobox.fragment.BaseContactFragment;
import com.belrozo.videobox.util.DialogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.videomeetings.R;

public class RouteDialog extends BaseContactFragment {

    public static void show(
            @Nullable FragmentManager fragmentManager,
            int requestCode) {
        // The class name is the tag, so other dialogs shown under a generic tag do not block this
        // one. Keep the check and the showNow tag identical.
        if (ZMDialogFragment.shouldShow(
                fragmentManager,
                RouteDialog.class.getName(),
                null)) {
            RouteDialog fragment = new RouteDialog();
            Bundle args = new Bundle();
            // Only the request code travels in the arguments; no contact or route target class
            // name is passed.
            args.putInt("route_request_code", requestCode);
            fragment.setArguments(args);
            fragment.showNow(fragmentManager, RouteDialog.class.getName());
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
     * Handled on the main thread. On devices that fail the tablet check this never dismisses,
     * because the && stops before shouldDismiss is read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(@NonNull DeviceStateEvent deviceStateEvent) {
        if (ZmDeviceUtils.isTabletNew(VideoBoxApplication.getNonNullInstance()) && deviceStateEvent.shouldDismiss()) {
            dismiss();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pads the bottom edge only.
        view.setPadding(0, 0, 0,
                VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(
                        R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        // The padded view becomes the AlertDialog's content only while the fragment shows as a
        // dialog.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }
}
