/*
 * Extends the shared view controls with setting a user identity, and re-declares the four
 * inherited methods without changing their signatures; ActiveVideoUi and UserShareUi both build on
 * it.
 */
package com.belrozo.videobox.conference.viewmodel.model.sink;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.RenderOperationValue;
import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypeInfo;

import java.util.List;

public interface UserViewControl extends ViewControl {
    @Override
    void restart();

    void setUserIdentity(@NonNull UserInstTypeInfo userIdentity);

    @Override
    void setUserList(@NonNull List<RenderOperationValue> renderOperationValue);

    @Override
    void stopRender(boolean isPause);

    @Override
    void release();
}
