/*
 * Base fragment that turns the conference silent-mode signal into its own pause and resume hooks.
 * Once the view exists, it registers one observer for CONF_SILENT_MODE_SCENE_CHANGED in its own
 * ConfAppUiLiveData store, bound to the view lifecycle owner. A true value calls onRealPause and
 * false calls onRealResume. The store is cleared in onDestroyView before the superclass call, and
 * each new view registers again in onViewCreated.
 */
package com.belrozo.videobox.conference.ui.container2;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.viewmodel.livedata.ConfAppUiLiveData;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;

import java.util.HashMap;

import us.zoom.androidlib.app.ZmMvvmViewPageFragment;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmUIUtils;

public abstract class ConfObserverFragment extends ZmMvvmViewPageFragment {

    /**
     * Public so subclasses can add their own observers to the same store, which onDestroyView
     * clears along with this class's own.
     */
    @NonNull
    public ConfAppUiLiveData liveDataStore = new ConfAppUiLiveData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        liveDataStore.clear();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration waits for onViewCreated because the observer is bound to the fragment's
        // view lifecycle owner, which needs a created view.
        observeSilentMode();
    }

    private void observeSilentMode() {
        HashMap<ZmConfLiveDataType, Observer> observerMap = new HashMap<>();
        observerMap.put(ZmConfLiveDataType.CONF_SILENT_MODE_SCENE_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean data) {
                // A null value is reported through the exception dump utility and then dropped, so
                // neither hook runs for it.
                if (data == null) {
                    ZmExceptionDumpUtils.throwNullPointException("CONF_SILENT_MODE_SCENE_CHANGED");
                    return;
                }
                if (data) {
                    performRealPause(ConfObserverFragment.this);
                } else {
                    performRealResume(ConfObserverFragment.this);
                }
            }
        });
        liveDataStore.addObservers(getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this), observerMap);
    }

    /**
     * These static helpers let the anonymous observer call the hooks on the enclosing fragment,
     * passed in as ConfObserverFragment.this.
     */
    public static void performRealPause(ConfObserverFragment observerFragment) {
        observerFragment.onRealPause();
    }

    public static void performRealResume(ConfObserverFragment observerFragment) {
        observerFragment.onRealResume();
    }
}
