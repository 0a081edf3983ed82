/*
 * Shows the chat info screen of BaseChatInfoFragment as a dialog, for either a group or a single
 * buddy. Two static launchers share the "MMChatInfoFragment" tag and differ in the arguments they
 * store. The isGroup flag tells the base class which set to read. Results from inner screens are
 * labelled and passed to the tablet thread route, and a DeviceStateEvent that reports a change
 * closes the dialog through dismiss, which calls finishFragment(true).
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
import com.belrozo.videobox.fragment.BaseChatInfoFragment;
import com.belrozo.videobox.util.DialogUtils;
import com.belrozo.videobox.view.IMAddrBookItem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class ChatInfoDialogFragment extends BaseChatInfoFragment {

    /**
     * Group variant: stores isGroup=true and groupId, which is not checked for null or empty here.
     * It passes the same tag to shouldShow as showBuddyChatInfoDialog, so both launchers are
     * judged against one entry.
     */
    public static void showGroupChatInfoDialog(@Nullable FragmentManager fragmentManager, String groupId, int requestCode, String routeTargetClass) {
        if (!ZMDialogFragment.shouldShow(fragmentManager, "MMChatInfoFragment", null)) {
            return;
        }
        ChatInfoDialogFragment chatInfoDialogFragment = new ChatInfoDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("isGroup", true);
        arguments.putString("groupId", groupId);
        arguments.putInt("route_request_code", requestCode);
        arguments.putString("route_target_classname", routeTargetClass);
        chatInfoDialogFragment.setArguments(arguments);
        chatInfoDialogFragment.showNow(fragmentManager, "MMChatInfoFragment");
    }

    @Override
    public void dismiss() {
        finishFragment(true);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onFragmentResult(@Nullable Bundle data) {
        // A null bundle is dropped. Otherwise route_action is written into the incoming bundle
        // itself, so any holder of that object sees the key as well.
        if (data == null) {
            return;
        }
        // Forward the result to the tablet thread route, marked as closed from a dialog
        FragmentManager fm = getFragmentManagerByType(1);
        if (fm != null) {
            data.putString("route_action", "fragment_route_close_from_dialog");
            fm.setFragmentResult("TABLET_MM_THREAD_FRAGMENT_ROUTE", data);
        }
    }

    /**
     * EventBus delivers this on the main thread, so dismiss runs on the thread that fragment
     * transactions use. Events that arrive while the fragment is detached, or that report no
     * change, are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(@NonNull DeviceStateEvent event) {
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
        // Pads only the bottom edge, using the dimension resource converted to pixels; the view is
        // then placed in the AlertDialog only when the fragment is actually shown as a dialog.
        view.setPadding(0, 0, 0, VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(R.dimen.zm_padding_small_size));
        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }

    /**
     * Buddy variant: same tag and route keys as the group launcher, but isGroup=false with
     * buddyId, and the contact item stored with putSerializable under "contact".
     */
    public static void showBuddyChatInfoDialog(@Nullable FragmentManager fragmentManager, IMAddrBookItem imAddrBookItem, String buddyId, int requestCode, String routeTargetClassName) {
        if (!ZMDialogFragment.shouldShow(fragmentManager, "MMChatInfoFragment", null)) {
            return;
        }
        ChatInfoDialogFragment chatInfoDialogFragment = new ChatInfoDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean("isGroup", false);
        arguments.putString("buddyId", buddyId);
        arguments.putSerializable("contact", imAddrBookItem);
        arguments.putInt("route_request_code", requestCode);
        arguments.putString("route_target_classname", routeTargetClassName);
        chatInfoDialogFragment.setArguments(arguments);
        chatInfoDialogFragment.showNow(fragmentManager, "MMChatInfoFragment");
    }
}
