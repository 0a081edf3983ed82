/*
 * Contacts tab of the tablet layout. It places IMAddrBookListFragment in the left pane when the
 * activity is created and keeps a route listener under ROUTE from onCreate to onDestroy. Of the
 * route results, only fragment_route_close_from_dialog is handled: the target class name, the full
 * bundle and the request code go to handleActionWithResult.
 */
package com.belrozo.videobox.fragment.tablet;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.IMAddrBookListFragment;

public class ContactsTabFragment  extends TabletBaseFragment  {
    public static final String TAG3 = "ContactsTabFragment";
    public static final String ROUTE = "tablet_contacts_fragment_route";

    public ContactsTabFragment() {
    }

    @Override
    public void onRouteResult(@NonNull String requestKey, @NonNull Bundle result) {
        if (!requestKey.equals(ROUTE)) {
            return;
        }
        // Any other action, or none, is ignored; route_request_code reads as 0 when absent.
        String action = result.getString("route_action");
        if ("fragment_route_close_from_dialog".equals(action)) {
            String targetClass = result.getString("route_target_classname");
            int requestCode = result.getInt("route_request_code");
            handleActionWithResult(targetClass, result, requestCode);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IMAddrBookListFragment addrBookListFragment = new IMAddrBookListFragment();
        showLeftFragment(addrBookListFragment, "IMAddrBookListFragment");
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
}
