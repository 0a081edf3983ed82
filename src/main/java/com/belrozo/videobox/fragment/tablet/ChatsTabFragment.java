/*
 * Chats tab of the tablet layout. It shows MMChatsListFragment in the left pane and turns requests
 * to open a chat into route bundles. Each open method first checks isAdded. It then builds a
 * Bundle that names ChatThreadFragment, sets route_action to fragment_route_open, and adds the
 * chat id and flags. It posts that bundle as a fragment result under ROUTE on the manager returned
 * for type 2. Results under ROUTE reach onRouteResult: dialog-close results go to
 * handleActionWithResult, and add-to-left requests are built by reflection into the left pane. The
 * ROUTE listener is registered in onCreate and cleared in onDestroy.
 */
package com.belrozo.videobox.fragment.tablet;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.fragment.ChatThreadFragment;
import com.belrozo.videobox.fragment.MMChatsListFragment;
import com.belrozo.videobox.fragment.dialogs.MMSelectSessionDialog;
import com.belrozo.videobox.view.IMAddrBookItem;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmStringUtils;

public class ChatsTabFragment extends TabletBaseFragment {

    /**
     * Log tag passed to ZMLog when a reflective left-pane open fails.
     */
    public static final String TAG2 = "ChatsTabFragment";

    /**
     * Request key shared by the open methods, which post under it, and the listener registered in
     * onCreate; onRouteResult returns at once for any other key.
     */
    public static final String ROUTE = "tablet_chats_fragment_route";

    @Override
    public void onRouteResult(@NonNull String requestKey, @NonNull Bundle result) {
        if (!requestKey.equals(ROUTE)) {
            return;
        }
        // route_action selects the branch. A missing action, or any other value such as
        // fragment_route_open, matches neither check and is ignored here.
        String action = result.getString("route_action");
        if ("fragment_route_close_from_dialog".equals(action)) {
            String targetClass = result.getString("route_target_classname");
            // getInt returns 0 when route_request_code is absent, so a close without a code
            // reaches handleActionWithResult with request code 0.
            int requestCode = result.getInt("route_request_code");
            handleActionWithResult(targetClass, result, requestCode);

        } else if ("fragment_route_add_to_left".equals(action)) {
            openRouteFragmentToLeft(result);
        }
    }

    /**
     * Builds the fragment named by route_classname and shows it in the left pane. The whole route
     * bundle, route keys included, becomes its arguments. A null or empty class name does nothing.
     */
    private void openRouteFragmentToLeft(@NonNull Bundle fragmentArgs) {
        String targetClass = fragmentArgs.getString("route_classname");
        if (ZmStringUtils.isEmptyOrNull(targetClass)) {
            return;
        }
        try {
            // Class.forName needs a fully qualified name, and newInstance needs an accessible
            // no-argument constructor. A missing class, a non-Fragment class or a throwing
            // constructor all land in the catch before replaceLeftFragment is reached, leaving
            // only a log entry.
            @SuppressWarnings("unchecked") Class<Fragment> fragmentClass = (Class<Fragment>) Class.forName(targetClass);
            Fragment fragment = fragmentClass.newInstance();
            fragment.setArguments(fragmentArgs);
            replaceLeftFragment(fragment);
        } catch (Exception e) {
            ZMLog.e(TAG2, e, "onFragmentResult open fragment failed.");
        }
    }

    /**
     * Opens a group chat with the id as given. No pushNotification key is written, and nothing is
     * posted if the fragment is detached or no manager exists for type 2.
     */
    public void openGroupSession(@NonNull String id) {
        if (!isAdded()) {
            return;
        }
        FragmentManager fm = getFragmentManagerByType(2);
        if (fm != null) {
            Bundle args = new Bundle();
            args.putBoolean("isGroup", true);
            args.putBoolean("saveOpenTime", true);
            args.putString("groupId", id);
            args.putString("route_classname", ChatThreadFragment.class.getName());
            args.putString("route_action", "fragment_route_open");
            args.putBoolean("fragment_route_args_returnable", true);
            args.putBoolean("fragment_route_args_clear_all_stack", true);
            // setFragmentResult hands the bundle to the listener registered for ROUTE on this
            // manager. If none is registered yet, it keeps only the latest bundle until one
            // registers.
            fm.setFragmentResult(ROUTE, args);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A new MMChatsListFragment is created on every onActivityCreated call and shown under the
        // tag MMChatsListFragment.
        MMChatsListFragment chatsListFragment = new MMChatsListFragment();
        showLeftFragment(chatsListFragment, "MMChatsListFragment");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerRouteListener(ROUTE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearRouteListener(ROUTE);
    }

    /**
     * Opens a one-to-one chat. A null or empty buddyId or a detached fragment posts nothing.
     * pushNotification is forwarded as given, while saveOpenTime is always true here.
     */
    public void openBuddySession(@Nullable final String buddyId, boolean pushNotification) {
        if (!isAdded()) {
            return;
        }
        if (ZmStringUtils.isEmptyOrNull(buddyId)) {
            return;
        }
        FragmentManager fm = getFragmentManagerByType(2);
        if (fm != null) {
            Bundle args = new Bundle();
            args.putBoolean("isGroup", false);
            args.putBoolean("saveOpenTime", true);
            args.putBoolean("pushNotification", pushNotification);
            args.putString("buddyId", buddyId);
            args.putString("route_classname", ChatThreadFragment.class.getName());
            args.putString("route_action", "fragment_route_open");
            args.putBoolean("fragment_route_args_returnable", true);
            args.putBoolean("fragment_route_args_clear_all_stack", true);
            fm.setFragmentResult(ROUTE, args);
        }
    }

    /**
     * Opens a one-to-one chat for an address-book entry, using its jid as buddyId and the caller's
     * saveOpenTime. Unlike openBuddySession, no pushNotification key is written.
     */
    public void openAddrBookBuddy(@Nullable IMAddrBookItem addrBookItem, boolean saveOpenTime) {
        if (!isAdded()) {
            return;
        }
        if (addrBookItem == null) {
            return;
        }
        FragmentManager fm = getFragmentManagerByType(2);
        if (fm != null) {
            Bundle args = new Bundle();
            args.putBoolean("isGroup", false);
            args.putBoolean("saveOpenTime", saveOpenTime);
            args.putString("buddyId", addrBookItem.getJid());
            args.putString("route_classname", ChatThreadFragment.class.getName());
            args.putString("route_action", "fragment_route_open");
            args.putBoolean("fragment_route_args_returnable", true);
            args.putBoolean("fragment_route_args_clear_all_stack", true);
            fm.setFragmentResult(ROUTE, args);
        }
    }

    /**
     * Builds the same bundle as openGroupSession plus pushNotification, but rejects a null or
     * empty id before looking up any manager.
     */
    public void openGroupSessionWithPush(@Nullable final String id, boolean pushNotification) {
        if (!isAdded()) {
            return;
        }
        if (ZmStringUtils.isEmptyOrNull(id)) {
            return;
        }
        FragmentManager fm = getFragmentManagerByType(2);
        if (fm != null) {
            Bundle args = new Bundle();
            args.putBoolean("isGroup", true);
            args.putBoolean("saveOpenTime", true);
            args.putBoolean("pushNotification", pushNotification);
            args.putString("groupId", id);
            args.putString("route_classname", ChatThreadFragment.class.getName());
            args.putString("route_action", "fragment_route_open");
            args.putBoolean("fragment_route_args_returnable", true);
            args.putBoolean("fragment_route_args_clear_all_stack", true);
            fm.setFragmentResult(ROUTE, args);
        }
    }

    /**
     * Shows the session picker for the intent to forward on the type-2 manager. A detached
     * fragment or a null intent shows nothing.
     */
    public void forwardIntent(@Nullable Intent forwardIntent) {
        if (!isAdded()) {
            return;
        }
        if (forwardIntent == null) {
            return;
        }
        MMSelectSessionDialog.showSessionDialog(getFragmentManagerByType(2), forwardIntent);
    }
}
