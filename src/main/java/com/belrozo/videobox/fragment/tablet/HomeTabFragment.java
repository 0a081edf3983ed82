/*
 * Home tab of the tablet layout. It puts a new HomeFragment in the left pane through
 * replaceLeftFragment when the activity is created. A route listener under TAG4 is registered in
 * onCreate and cleared in onDestroy before the superclass call.
 */
package com.belrozo.videobox.fragment.tablet;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.home.HomeFragment;

public class HomeTabFragment extends TabletBaseFragment {

    /**
     * Serves as the route request key, not as a log tag.
     */
    public static final String TAG4 = "tablet_home_fragment_route";

    public HomeTabFragment() {
    }

    @Override
    public void onRouteResult(@NonNull String requestKey, @NonNull Bundle result) {
        requestKey.equals(TAG4);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        HomeFragment mHomeFragment = new HomeFragment();
        replaceLeftFragment(mHomeFragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerRouteListener(TAG4);
    }

    @Override
    public void onDestroy() {
        clearRouteListener(TAG4);
        super.onDestroy();
    }
}
