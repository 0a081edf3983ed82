/*
 * Shows an address-book contact's details, from AddrBookItemDetailsFragment, either as a
 * stand-alone dialog or inside a ContainerDialogFragment. Two static entry points build the same
 * argument bundle: the flags, the serialized contact, the route target and the request code, with
 * isShownAsDialog forced true. showDetailsFromFragment also hands the dialog to the container when
 * the calling fragment sits in one. Closing goes to the container when the parent is one, and to
 * finishFragment otherwise. The instance stays registered with the default EventBus from onCreate
 * to onDestroy, so a DeviceStateEvent can close it, and any result it receives is forwarded to the
 * chats route key, tagged as coming from a dialog.
 */
package com.belrozo.videobox.fragment.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.event.DeviceStateEvent;
import com.belrozo.videobox.fragment.AddrBookItemDetailsFragment;
import com.belrozo.videobox.fragment.tablet.ContainerDialogFragment;
import com.belrozo.videobox.util.DialogUtils;
import com.belrozo.videobox.view.IMAddrBookItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.videomeetings.R;

public class AddrBookDetailsDialog extends AddrBookItemDetailsFragment {

    /**
     * The fixed tag serves both the shouldShow check and showNow. This method writes the same keys
     * as showDetailsFromFragment, so keep the two in step and both paths will open the screen
     * alike.
     */
    public static void showDetails(
            @Nullable FragmentManager fragmentManager,
            IMAddrBookItem contact,
            boolean isFromOneToOneChat,
            boolean needSaveOpenTime, @Nullable String routeTargetClassName,
            int requestCode) {
        if (ZMDialogFragment.shouldShow(
                fragmentManager,
                "AddrBookItemDetailsFragment",
                null)) {
            AddrBookDetailsDialog fragment = new AddrBookDetailsDialog();
            Bundle args = new Bundle();
            args.putBoolean("isFromOneToOneChat", isFromOneToOneChat);
            args.putBoolean("needSaveOpenTime", needSaveOpenTime);
            // Always true here, since both entry points show this class as a dialog.
            args.putBoolean("isShownAsDialog", true);
            args.putSerializable("contact", contact);
            args.putString("route_target_classname", routeTargetClassName);
            args.putInt("route_request_code", requestCode);
            fragment.setArguments(args);
            fragment.showNow(fragmentManager, "AddrBookItemDetailsFragment");
        }
    }

    /**
     * With a container parent this path calls closeContainer(true), while dismiss calls close().
     * Without a container parent, both end in finishFragment(true).
     */
    @Override
    public void dismissFromParent() {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof ContainerDialogFragment) {
            ((ContainerDialogFragment) parentFragment).closeContainer(true);
        } else {
            finishFragment(true);
        }
    }

    @Override
    public void dismiss() {
        // finish fragment instead of dismiss when show in dialog

        Fragment parentFragment = getParentFragment();
        // Inside a container, the container is closed instead of this fragment alone. closeDialog
        // and the device-state handler both arrive here.
        if (parentFragment instanceof ContainerDialogFragment) {
            ((ContainerDialogFragment) parentFragment).close();
        } else {
            finishFragment(true);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check means a second onCreate on the same instance does not register it
        // twice, which EventBus would reject with an exception.
        EventBus eventBus = EventBus.getDefault();
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return DialogUtils.createDialog(requireContext(), 0.7f);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus holds no reference to the fragment
        // after it is destroyed.
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setPadding(0, 0, 0,
                VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(
                        R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }

    /**
     * A null bundle is ignored. The incoming bundle itself is changed: route_action is set,
     * replacing any earlier value, and that same object is posted under the chats route key.
     */
    @Override
    public void onFragmentResult(@Nullable Bundle args) {
        if (args == null) {
            return;
        }
        // When no manager comes back for type 1, the result is dropped silently.
        FragmentManager fm = getFragmentManagerByType(1);
        if (fm != null) {
            // pass the result on to the chats route, marked as coming from a dialog
            args.putString(
                    "route_action",
                    "fragment_route_close_from_dialog");
            fm.setFragmentResult("tablet_chats_fragment_route", args);
        }
    }

    /**
     * Delivered on the main thread. Events that arrive while the fragment is not added are
     * ignored. Otherwise shouldDismiss decides whether dismiss runs, which either closes the
     * container or finishes the fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(@NonNull DeviceStateEvent deviceStateEvent) {
        if (!isAdded()) {
            return;
        }
        if (deviceStateEvent.shouldDismiss()) {
            dismiss();
        }
    }

    /**
     * A null fragment shows nothing. The fragment's parent manager is the one checked with
     * shouldShow. When that fragment's own parent is a ContainerDialogFragment, the new dialog
     * goes to the container's showFragment and showNow is never called.
     */
    public static void showDetailsFromFragment(
            @Nullable Fragment fragment,
            IMAddrBookItem contact,
            boolean isFromOneToOneChat,
            boolean needSaveOpenTime, @Nullable String routeTargetClassName,
            int requestCode) {
        if (fragment != null) {
            FragmentManager fragmentManager = fragment.getParentFragmentManager();
            if (ZMDialogFragment.shouldShow(
                    fragmentManager,
                    "AddrBookItemDetailsFragment",
                    null)) {
                AddrBookDetailsDialog fragmentDialog = new AddrBookDetailsDialog();
                Bundle args = new Bundle();
                args.putBoolean("isFromOneToOneChat", isFromOneToOneChat);
                args.putBoolean("needSaveOpenTime", needSaveOpenTime);
                args.putBoolean("isShownAsDialog", true);
                args.putSerializable("contact", contact);
                args.putString("route_target_classname", routeTargetClassName);
                args.putInt("route_request_code", requestCode);
                fragmentDialog.setArguments(args);
                Fragment parentFragment = fragment.getParentFragment();
                if (parentFragment instanceof ContainerDialogFragment) {
                    ContainerDialogFragment containerDialogFragment = (ContainerDialogFragment) parentFragment;
                    containerDialogFragment.showFragment(fragmentDialog);
                } else {
                    fragmentDialog.showNow(fragmentManager, "AddrBookItemDetailsFragment");
                }
            }
        }
    }

    /**
     * Goes through dismiss, so the container check applies here too.
     */
    @Override
    public void closeDialog() {
        dismiss();
    }
}
