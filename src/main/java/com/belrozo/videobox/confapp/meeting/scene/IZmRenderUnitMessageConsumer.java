/*
 * Lists the status callbacks a render unit or extension receives for audio, video, network, name,
 * avatar, picture, camera switch, whitelist, spotlight and network restriction changes.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypeInfo;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypesInfo;

public interface IZmRenderUnitMessageConsumer {

    /**
     * Audio, video, network and picture callbacks come in two overloads: one carries the affected
     * user instance types, the other carries nothing.
     */
    void onAudioStatusChanged(@NonNull UserInstTypesInfo userInstTypesInfo);

    void onVideoStatusChanged(@NonNull UserInstTypesInfo userInstTypesInfo);

    void onNetworkStatusChanged(@NonNull UserInstTypesInfo userInstTypesInfo);

    void onVideoStatusChanged();

    void onAudioStatusChanged();

    void onNetworkStatusChanged();

    void onActiveVideoChanged();

    void onNameChanged(@NonNull UserInstTypeInfo userInstTypeInfo);

    void onAvatarPermissionChanged();

    void onPictureReady();

    /**
     * A camera switch arrives as two calls, one before it and one after.
     */
    void onBeforeSwitchCamera();

    void onAfterSwitchCamera();

    void onPictureReady(@NonNull UserInstTypesInfo userInstTypesInfo);

    void onVideoFocusModeWhitelistChanged();

    void onAttentionWhitelistChanged();

    void onSpotlightStatusChanged();

    void onNetworkRestrictionModeChanged();
}
