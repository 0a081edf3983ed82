/*
 * Holds nullable references to one active-video view, one thumbnail view and one share view so
 * other code can look each one up. Each setter logs the new value under the class tag before
 * storing it, and clear drops all three at once.
 */
package com.belrozo.videobox.conference.viewmodel.model.sink;

import androidx.annotation.Nullable;

import us.zoom.androidlib.util.ZMLog;

public class UserShareUiProxy {

    /**
     * Log tag for the setter messages.
     */
    private static final String TAG = "ZmUserShareUIProxy";

    @Nullable
    private ActiveVideoUi activeVideoUi;

    @Nullable
    private ThumbnailUi thumbnailUi;

    @Nullable
    private UserShareUi shareUi;

    public void setThumbnailUi(@Nullable ThumbnailUi userThumbnailUI) {
        ZMLog.d(TAG, "setmUserThumbnailUI userThumbnailUI=" + userThumbnailUI);
        this.thumbnailUi = userThumbnailUI;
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
     * Only nulls the references; none of the views is released or stopped here, so callers that
     * need that must do it on each view first.
     */
    public void clear() {
        activeVideoUi = null;
        thumbnailUi = null;
        shareUi = null;
    }

    public void setActiveVideoUi(@Nullable ActiveVideoUi userActiveVideoUI) {
        ZMLog.d(TAG, "setmUserActiveVideoUI userActiveVideoUI=" + userActiveVideoUI);
        this.activeVideoUi = userActiveVideoUI;
    }

    @Nullable
    public UserShareUi getShareUi() {
        return shareUi;
    }

    public void setShareUi(@Nullable UserShareUi userShareUI) {
        ZMLog.d(TAG, "setUserShareUI userShareUI=" + userShareUI);
        this.shareUi = userShareUI;
    }
}
