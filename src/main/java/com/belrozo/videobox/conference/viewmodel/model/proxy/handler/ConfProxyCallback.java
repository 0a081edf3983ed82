/*
 * Declares the callbacks a listener implements. They cover lifecycle-style steps (start, resume,
 * reset, refresh, destroy), spotlight and video focus whitelist changes, and render unit changes.
 * The render unit callbacks receive a non-null UserInstTypesInfo, while onRenderEventChanged
 * receives a single non-null UserInstTypeInfo.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypesInfo;

public interface ConfProxyCallback {
    void onStart();

    void onResume();

    void onReset();

    void onRefresh();

    void onSpotlightStatusChanged();

    void onVideoFocusModeWhitelistChanged();

    void onSpotlightEnabledChanged(boolean enabled);

    void onRenderUnitChanged(@NonNull UserInstTypesInfo unitsInfo);

    void onRenderUnitAdded(@NonNull UserInstTypesInfo unitsInfo);

    void onRenderUnitRemoved(@NonNull UserInstTypesInfo unitsInfo);

    void onRenderEventChanged(@NonNull UserInstTypeInfo typeInfo);

    void onRenderUnitSelected(@NonNull UserInstTypesInfo unitsInfo);

    void onDestroy();
}
