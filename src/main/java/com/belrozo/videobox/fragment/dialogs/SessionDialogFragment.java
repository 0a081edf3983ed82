/*
 * Shows one session, named by a non-empty id, in a dialog built on BaseTabletDialogFragment. The
 * launcher checks the id, then shouldShow, then commits the fragment under the inherited TAG. On
 * tablets, onViewCreated restyles the title bar with a close button wired to onClick. Both buttons
 * and a state-changing DeviceStateEvent close through dismiss, which calls finishFragment(true).
 */
package com.belrozo.videobox.fragment.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.event.DeviceStateEvent;
import com.belrozo.videobox.fragment.BaseTabletDialogFragment;
import com.belrozo.videobox.util.DialogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class SessionDialogFragment extends BaseTabletDialogFragment {

    public static void showSessionDialog(@Nullable FragmentManager fragmentManager, @Nullable String session) {
        // A null or empty id returns before shouldShow, so nothing is created.
        if (ZmStringUtils.isEmptyOrNull(session)) {
            return;
        }
        // TAG is inherited, and the same value is used for shouldShow and showNow.
        if (!ZMDialogFragment.shouldShow(fragmentManager, TAG, null)) {
            return;
        }
        SessionDialogFragment fragment = new SessionDialogFragment();
        Bundle args = new Bundle();
        args.putString("session", session);
        fragment.setArguments(args);
        fragment.showNow(fragmentManager, TAG);
    }

    @Override
    public void dismiss() {
        finishFragment(true);
    }

    @Override
    public void onClick(View v) {
        // Close and back both dismiss. Any other id does nothing in this override.
        int id = v.getId();
        if (id == R.id.btnClose) {
            dismiss();
        } else if (id == R.id.btnBack) {
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DeviceStateEvent event) {
        // The event closes the dialog only on devices that isTabletNew reports as tablets;
        // elsewhere it is ignored.
        if (ZmDeviceUtils.isTabletNew(VideoBoxApplication.getNonNullInstance())) {
            if (event.isStateChanged()) {
                // 直接关闭Fragment
                dismiss();
                return;
            }
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Non-tablets keep the title bar as inflated, and only the padding and dialog setup below
        // apply to them.
        if (ZmDeviceUtils.isTabletNew(VideoBoxApplication.getNonNullInstance())) {
            // On tablets show the title bar with a close button instead of the back button
            view.findViewById(R.id.panelTitleBar).setVisibility(View.VISIBLE);
            view.findViewById(R.id.panelTitleBar).setBackgroundColor(getResources().getColor(R.color.zm_white));
            ((TextView) view.findViewById(R.id.txtTitle)).setTextColor(getResources().getColor(R.color.zm_v2_txt_primary));
            view.findViewById(R.id.btnClose).setVisibility(View.VISIBLE);
            view.findViewById(R.id.btnClose).setOnClickListener(this);
            // The back button is hidden but still given this listener, so onClick would treat it
            // as a close if it were shown.
            view.findViewById(R.id.btnBack).setVisibility(View.GONE);
            view.findViewById(R.id.btnBack).setOnClickListener(this);
        }
        // Bottom padding in pixels from the dimension resource; setView runs only when the
        // fragment is shown as a dialog.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }

}
