package com.belrozo.videobox.conference.viewmodel.model.scene;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A scene of the meeting content pager and what it shows. Scene types: 1 the drive mode scene,
 * 2 the main scene (its sub info, a ZmMainSceneUIInfo, says what the main page shows), 3 the
 * gallery scene (its sub info, a ZmGallerySceneUIInfo, holds the gallery view mode: 1 normal,
 * 2 immersive). The pager has one page per scene type, in that order, so page position = type - 1.
 */
public class ZmSceneUIInfo {
    public static final int SCENE_DRIVE = 1;
    public static final int SCENE_MAIN = 2;
    public static final int SCENE_GALLERY = 3;

    private final int sceneType;
    @Nullable
    private final Object subSceneInfo;
    /** Set while the scene state is switching to this scene. */
    private boolean sceneChanging;

    public ZmSceneUIInfo(int sceneType, @Nullable Object subSceneInfo) {
        this.sceneType = sceneType;
        this.subSceneInfo = subSceneInfo;
    }

    /** The scene of a page of the pager (position 0 drive, 1 main, 2 and more gallery). */
    @NonNull
    public static ZmSceneUIInfo getSceneInfo(int pagePosition) {
        if (pagePosition <= 0) {
            return new ZmSceneUIInfo(SCENE_DRIVE, null);
        }
        if (pagePosition == 1) {
            return getDefaultSceneInfo(null);
        }
        return new ZmSceneUIInfo(SCENE_GALLERY, new ZmGallerySceneUIInfo(1, null));
    }

    /** The scene at a position of the main pages (0 drive, 1 main, 2 gallery). */
    @NonNull
    public static ZmSceneUIInfo ofMainPagePos(int mainPagePos) {
        return getSceneInfo(mainPagePos);
    }

    /** The given scene, or the default main scene when there is none. */
    @NonNull
    public static ZmSceneUIInfo ofScene(@Nullable ZmSceneUIInfo scene) {
        return scene != null ? scene : getDefaultSceneInfo(null);
    }

    /** The main scene showing the active speaker's video, with the given data. */
    @NonNull
    public static ZmSceneUIInfo getDefaultSceneInfo(@Nullable Object data) {
        return new ZmSceneUIInfo(SCENE_MAIN, new ZmMainSceneUIInfo<>(1, data));
    }

    /** The pager position of a scene type. */
    public static int getPagePosition(int sceneType) {
        return Math.max(0, sceneType - 1);
    }

    public int getSceneType() {
        return sceneType;
    }

    public int getScene() {
        return sceneType;
    }

    @Nullable
    public Object getSubSceneInfo() {
        return subSceneInfo;
    }

    @Nullable
    public Object getSceneData() {
        return subSceneInfo;
    }

    public boolean isSceneChanging() {
        return sceneChanging;
    }

    public void setSceneChanging(boolean sceneChanging) {
        this.sceneChanging = sceneChanging;
    }

    public boolean isDriveScene() {
        return sceneType == SCENE_DRIVE;
    }

    public boolean isDriveModeScene() {
        return isDriveScene();
    }

    public boolean isMainScene() {
        return sceneType == SCENE_MAIN;
    }

    public boolean isGalleryScene() {
        return sceneType == SCENE_GALLERY;
    }

    public int getMainSceneType() {
        return subSceneInfo instanceof ZmMainSceneUIInfo ? ((ZmMainSceneUIInfo<?>) subSceneInfo).getMainSceneType() : 0;
    }

    /** The main scene with the active speaker's video. */
    public boolean isNormalScene() {
        return isMainScene() && getMainSceneType() == 1;
    }

    /** The main scene that shows someone's content (video, share), which has an active user. */
    public boolean isSceneActive() {
        int mainSceneType = getMainSceneType();
        return isMainScene() && mainSceneType != 0 && mainSceneType != 4 && mainSceneType != 5;
    }

    /** The immersive main scene (main scene type 5). */
    public boolean isSpecialScene() {
        return isMainScene() && getMainSceneType() == 5;
    }

    /** The gallery view mode of a gallery scene, 0 for other scenes. */
    public int getViewMode() {
        return subSceneInfo instanceof ZmGallerySceneUIInfo ? ((ZmGallerySceneUIInfo) subSceneInfo).getViewMode() : 0;
    }

    public int getGalleryMode() {
        return getViewMode();
    }

    public boolean isMainGalleryScene() {
        return isGalleryScene() && getViewMode() == 1;
    }

    public boolean isOtherGalleryScene() {
        return isGalleryScene() && getViewMode() == 2;
    }

    /** A known scene type whose sub info fits it. */
    public boolean isAvailable() {
        switch (sceneType) {
            case SCENE_DRIVE:
                return true;
            case SCENE_MAIN:
                return subSceneInfo instanceof ZmMainSceneUIInfo;
            case SCENE_GALLERY:
                return subSceneInfo instanceof ZmGallerySceneUIInfo;
            default:
                return false;
        }
    }

    @NonNull
    public String getSceneName() {
        switch (sceneType) {
            case SCENE_DRIVE:
                return "Drive";
            case SCENE_MAIN:
                return "Main";
            case SCENE_GALLERY:
                return "Gallery";
            default:
                return "Unknown";
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmSceneUIInfo{sceneType=" + sceneType + ", subSceneInfo=" + subSceneInfo + '}';
    }
}
