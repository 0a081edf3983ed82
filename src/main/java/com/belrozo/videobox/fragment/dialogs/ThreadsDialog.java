/*
 * Opens message threads. Two show methods present ChatThreadFragment as a dialog built from a
 * message anchor. Two static search helpers show nothing themselves but post routing bundles as
 * fragment results. Each helper builds an outer bundle that routes to ChatThreadFragment and an
 * inner one that routes to BaseCommentsFragment for a single thread. It then posts outer then
 * inner under both the search route key and the chats route key, so an active listener receives
 * the chat before the thread.
 */
package com.belrozo.videobox.fragment.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.FragmentRouteUtils;
import com.belrozo.videobox.MMCommentActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.fragment.ChatThreadFragment;
import com.belrozo.videobox.util.DialogUtils;
import com.belrozo.videobox.view.IMAddrBookItem;
import com.belrozo.videobox.view.mm.BaseCommentsFragment;
import com.belrozo.videobox.view.mm.MMContentMessageItem;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.videomeetings.R;

public class ThreadsDialog extends ChatThreadFragment {

    public static void showThreads(
            @Nullable FragmentManager fragmentManager,
            @NonNull MMContentMessageItem.MMContentMessageAnchorInfo anchorInfo, int requestCode) {
        // If shouldShow declines the tag, no arguments are built.
        if (ZMDialogFragment.shouldShow(
                fragmentManager,
                "MMThreadsFragment",
                null)) {
            ThreadsDialog fragment = new ThreadsDialog();
            // createArguments, from the base class, turns the anchor into the bundle; a null
            // result means nothing is shown even after shouldShow approved.
            Bundle bundle = createArguments(anchorInfo);
            if (bundle == null) {
                return;
            }
            // The request code is added on top of the anchor arguments.
            bundle.putInt("route_request_code", requestCode);
            fragment.setArguments(bundle);
            fragment.showNow(fragmentManager, "MMThreadsFragment");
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

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Pads the bottom edge only.
        view.setPadding(0, 0, 0,
                VideoBoxApplication.getNonNullInstance().getResources().getDimensionPixelSize(
                        R.dimen.zm_padding_small_size));

        Dialog dialog = getDialog();
        // The view becomes the AlertDialog's content only while the fragment shows as a dialog.
        if (dialog instanceof AlertDialog && getShowsDialog()) {
            ((AlertDialog) dialog).setView(view);
        }
    }

    /**
     * Same as showThreads plus show_from_chat. That flag is written after the anchor arguments, so
     * it replaces any show_from_chat value they already hold.
     */
    public static void showThreadsFromChat(
            @Nullable FragmentManager fragmentManager,
            @NonNull MMContentMessageItem.MMContentMessageAnchorInfo anchorInfo, boolean fromChat, int requestCode) {
        if (ZMDialogFragment.shouldShow(
                fragmentManager,
                "MMThreadsFragment",
                null)) {
            ThreadsDialog fragment = new ThreadsDialog();
            Bundle bundle = createArguments(anchorInfo);
            if (bundle == null) {
                return;
            }
            bundle.putInt("route_request_code", requestCode);
            bundle.putBoolean("show_from_chat", fromChat);
            fragment.setArguments(bundle);
            fragment.showNow(fragmentManager, "MMThreadsFragment");
        }
    }

    public static void showUserThreadSearch(
            @Nullable FragmentManager fragmentManager,
            @Nullable IMAddrBookItem userContact,
            @Nullable String userJid,
            @Nullable String threadId,
            @NonNull MMCommentActivity.ThreadUnreadInfo tui) {
        // A null or empty jid, a null or empty thread id, or a null manager each make this a
        // no-op; nothing is posted.
        if (ZmStringUtils.isEmptyOrNull(userJid) || ZmStringUtils.isEmptyOrNull(threadId) || fragmentManager == null) {
            return;
        }

        // The outer bundle opens ChatThreadFragment for the user with the contact and marks it
        // returnable. It also sets fragment_route_args_clear_all_stack, which the group variant
        // does not set.
        Bundle args = new Bundle();
        args.putBoolean("isGroup", false);
        args.putBoolean("saveOpenTime", true);
        args.putSerializable("contact", userContact);
        args.putString("buddyId", userJid);
        args.putString("route_classname", ChatThreadFragment.class.getName());
        args.putString("route_action", "fragment_route_open");
        args.putBoolean("fragment_route_args_returnable", true);
        args.putBoolean("fragment_route_args_clear_all_stack", true);
        // The inner bundle names one thread in the user chat; ThreadUnreadInfo is added only when
        // tui is non-null.
        Bundle userBundle = new Bundle();
        userBundle.putBoolean("isGroup", false);
        userBundle.putSerializable("contact", userContact);
        userBundle.putString("threadId", threadId);
        userBundle.putString("buddyId", userJid);
        if (tui != null) {
            userBundle.putSerializable("ThreadUnreadInfo", tui);
        }
        // The inner bundle goes to FragmentRouteUtils.route with the route key names and the open
        // action, targeting BaseCommentsFragment. returnable is added only after that call.
        FragmentRouteUtils.route(BaseCommentsFragment.class, userBundle, "route_classname", "route_action", "fragment_route_open");
        userBundle.putBoolean("fragment_route_args_returnable", true);
        // Each key gets outer then inner. An active listener receives both in that order. If no
        // listener is active for a key, the FragmentManager keeps only the latest result for it,
        // so only the inner bundle remains.
        fragmentManager.setFragmentResult("TABLET_IM_SEARCH_FRAGMENT_ROUTE", args);
        fragmentManager.setFragmentResult("TABLET_IM_SEARCH_FRAGMENT_ROUTE", userBundle);
        fragmentManager.setFragmentResult("tablet_chats_fragment_route", args);
        fragmentManager.setFragmentResult("tablet_chats_fragment_route", userBundle);
    }

    public static void showGroupThreadSearch(
            @Nullable FragmentManager fragmentManager,
            @Nullable String groupJid,
            @Nullable String threadId,
            @NonNull MMCommentActivity.ThreadUnreadInfo tui) {
        // A null or empty group jid, a null or empty thread id, or a null manager end the call
        // with nothing posted.
        if (ZmStringUtils.isEmptyOrNull(groupJid) || ZmStringUtils.isEmptyOrNull(threadId)
                || fragmentManager == null) {
            return;
        }

        // The outer bundle uses the same route to ChatThreadFragment, but carries groupId instead
        // of contact and buddyId, and has no clear-all-stack flag.
        Bundle args = new Bundle();
        args.putBoolean("isGroup", true);
        args.putBoolean("saveOpenTime", true);
        args.putString("groupId", groupJid);
        args.putString("route_classname", ChatThreadFragment.class.getName());
        args.putString("route_action", "fragment_route_open");
        args.putBoolean("fragment_route_args_returnable", true);
        // The inner bundle names one thread in the group; ThreadUnreadInfo is added only when tui
        // is non-null.
        Bundle groupBundle = new Bundle();
        groupBundle.putBoolean("isGroup", true);
        groupBundle.putString("groupId", groupJid);
        groupBundle.putString("threadId", threadId);
        if (tui != null) {
            groupBundle.putSerializable("ThreadUnreadInfo", tui);
        }
        // Routed toward BaseCommentsFragment before returnable is set, in the same order as the
        // user variant.
        FragmentRouteUtils.route(BaseCommentsFragment.class, groupBundle, "route_classname", "route_action", "fragment_route_open");
        groupBundle.putBoolean("fragment_route_args_returnable", true);
        // Outer then inner under each key. A stored result with no active listener keeps only the
        // inner bundle.
        fragmentManager.setFragmentResult("TABLET_IM_SEARCH_FRAGMENT_ROUTE", args);
        fragmentManager.setFragmentResult("TABLET_IM_SEARCH_FRAGMENT_ROUTE", groupBundle);
        fragmentManager.setFragmentResult("tablet_chats_fragment_route", args);
        fragmentManager.setFragmentResult("tablet_chats_fragment_route", groupBundle);
    }
}
