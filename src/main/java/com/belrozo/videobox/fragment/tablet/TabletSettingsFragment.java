/*
 * Settings tab. It shows the settings page on the left and routes pages through the base listener
 * on SETTINGS_ROUTE_KEY, registered in onCreate and cleared in onDestroy. Its only extra action
 * passes a closed dialog's result to the page named in the result.
 */
package com.belrozo.videobox.fragment.tablet;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.SettingsFragmentFactory;

/**
 * Tab页面: 设置
 */
public class TabletSettingsFragment extends TabletBaseFragment {

    private static final String TAG7 = "SettingsTabFragment";

    public static final String SETTINGS_ROUTE_KEY = "tablet_settings_fragment_route";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerRouteListener(SETTINGS_ROUTE_KEY);
    }

    @Override
    public void onDestroy() {
        clearRouteListener(SETTINGS_ROUTE_KEY);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The page is tagged TAG7, so lookups by tag find it under that name rather than its class
        // name.
        showLeftFragment(SettingsFragmentFactory.createSettingsFragment(true, false), TAG7);
    }

    @Override
    public void onRouteResult(@NonNull String requestKey, @NonNull Bundle results) {
        if (!requestKey.equals(SETTINGS_ROUTE_KEY)) {
            return;
        }
        String action = results.getString(ROUTE_ACTION_KEY);
        if (ROUTE_CLOSE_FROM_DIALOG.equals(action)) {
            String targetClassName = results.getString(ROUTE_TARGET_CLASSNAME_KEY);
            // getInt gives 0 when no request code was sent.
            int requestCode = results.getInt(ROUTE_REQUEST_CODE_KEY);
            handleActionWithResult(targetClassName, results, requestCode);
        }
    }
}
