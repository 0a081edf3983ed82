/*
 * Bundle of what a thumbnail run needs: a conference instance type, a user id, a
 * ZmMainThumbnailSession.Type and the ActiveRenderItem scene. Fields are assigned only in the
 * constructor and there are no setters, so the references never change after construction. The
 * scene object itself is held by reference, so changes made to it elsewhere show through getScene.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.context.uisession.ZmMainThumbnailSession;
import com.belrozo.videobox.view.video.ActiveRenderItem;

public class ConfThumbnailRunData {

    private int mConfInstType;

    private long mUserId;

    @NonNull
    private ZmMainThumbnailSession.Type mType;

    @NonNull
    private ActiveRenderItem mScene;

    public ConfThumbnailRunData(int confInstType, long userId,
                                @NonNull ZmMainThumbnailSession.Type type,
                                @NonNull ActiveRenderItem scene) {
        mConfInstType = confInstType;
        mUserId = userId;
        mType = type;
        mScene = scene;
    }

    public int getConfInstType() {
        return mConfInstType;
    }

    @NonNull
    public ActiveRenderItem getScene() {
        return mScene;
    }

    @NonNull
    public ZmMainThumbnailSession.Type getType() {
        return mType;
    }

    public long getUserId() {
        return mUserId;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmConfThumbnailRunData{" +
                "mConfInstType=" + mConfInstType +
                ", mUserId=" + mUserId +
                ", mType=" + mType +
                ", mScene=" + mScene +
                '}';
    }
}
