/*
 * Holds nullable references to the active-video, thumbnail and user-video views so other code can
 * look each one up. The thumbnail and active-video setters log under the class tag, setUserVideoUi
 * stores without logging, and clear drops all three at once.
 */
package com.belrozo.videobox.conference.viewmodel.model.sink;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.model.data.UserInstTypeInfo;

import us.zoom.androidlib.util.ZMLog;

public class UserVideoUiProxy {

    /**
     * Log tag for the setter messages.
     */
    private static final String TAG = "ZmUserVideoUIProxy";

    @Nullable
    private ActiveVideoUi activeVideoUi;

    @Nullable
    private ThumbnailUi thumbnailUi;

    @Nullable
    private UserVideoUi userVideoUi;

    public void setThumbnailUi(@Nullable ThumbnailUi userThumbnailUI) {
        ZMLog.d(TAG, "setmUserThumbnailUI userThumbnailUI=" + userThumbnailUI);
        this.thumbnailUi = userThumbnailUI;
    }

    @Nullable
    public UserVideoUi getUserVideoUi() {
        return userVideoUi;
    }

    @Nullable
    public ActiveVideoUi getActiveVideoUi() {
        return activeVideoUi;
    }

    @Nullable
    public ThumbnailUi getThumbnailUi() {
        return thumbnailUi;
    }

    /**
     * Only nulls the references; the views themselves are not released or stopped.
     */
    public void clear() {
        activeVideoUi = null;
        thumbnailUi = null;
        userVideoUi = null;
    }

    public void setActiveVideoUi(@Nullable ActiveVideoUi userActiveVideoUI) {
        ZMLog.d(TAG, "setmUserActiveVideoUI userActiveVideoUI=" + userActiveVideoUI);
        this.activeVideoUi = userActiveVideoUI;
    }

    public void setUserVideoUi(@Nullable UserVideoUi userVideoUI) {
        this.userVideoUi = userVideoUI;
    }

    /**
     * Returns null when no active-video view is set; otherwise it returns whatever that view
     * reports, which may itself be null.
     */
    @Nullable
    public UserInstTypeInfo getActiveUserIdentity() {
        return activeVideoUi == null ? null : activeVideoUi.getUserIdentity();
    }
}
