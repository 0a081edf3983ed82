/*
 * Contract for an active video view: the shared user-view controls, plus reading its user identity
 * and refreshing its video.
 */
package com.belrozo.videobox.conference.viewmodel.model.sink;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypeInfo;

public interface ActiveVideoUi extends UserViewControl {

    @Nullable
    UserInstTypeInfo getUserIdentity();

    void refreshVideo();

}
