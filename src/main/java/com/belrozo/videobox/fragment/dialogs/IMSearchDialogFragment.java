/*
 * Shows the search tabs of IMSearchTabFragment as a dialog for one session. The launcher stores
 * the session id, the search type, an optional starting tab and the request code under the
 * "IMSearchTabFragment" tag. Closing goes through finishFragment(true), both on an explicit
 * dismiss and when a DeviceStateEvent reports a state change.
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
import com.belrozo.videobox.fragment.IMSearchTabFragment;
import com.belrozo.videobox.util.DialogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class IMSearchDialogFragment extends IMSearchTabFragment {

    /**
     * sessionId is marked non-null and is not checked here, and searchType is stored as given.
     */
    public static void showIMSearchDialog(@Nullable FragmentManager fragmentManager, final @NonNull String sessionId,
                                          final int searchType, @Nullable IMSearchTabFragment.TABTYPE tabType, int requestCode) {
        if (!ZMDialogFragment.shouldShow(fragmentManager, "IMSearchTabFragment", null)) {
            return;
        }
        IMSearchDialogFragment dialogFragment = new IMSearchDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("session_id", sessionId);
        arguments.putInt("search_type", searchType);
        // With no tab given, tab_type is left out rather than stored as null.
        if (tabType != null) {
            arguments.putSerializable("tab_type", tabType);
        }
        arguments.putInt("route_request_code", requestCode);
        dialogFragment.setArguments(arguments);
        dialogFragment.showNow(fragmentManager, "IMSearchTabFragment");
    }

    @Override
    public void dismiss() {
        // Routes every dismiss call, including the one from onMessageEvent, to
        // finishFragment(true).
        finishFragment(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(@NonNull DeviceStateEvent event) {
        // Runs on the main thread through EventBus. Events that arrive while detached, or that
        // report no change, are ignored.
        if (!isAdded()) {
            return;
        }
        if (event.isStateChanged()) {
            // 直接关闭Fragment
            dismiss();
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bottom padding in pixels from the dimension resource; the view goes into the AlertDialog
        // only when the fragment is shown as a dialog.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }

}
