package com.belrozo.videobox.conference.model;

import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;
import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIPosInfo;
import com.belrozo.videobox.util.ChatSessionUtil;

/**
 * The scene state of the meeting content pager: the scene on screen, the scene being switched to
 * (set when a switch is applied, cleared when the pager shows it) and the gallery pager's page.
 */
public class SceneStateModel {
    @Nullable
    private ZmSceneUIInfo currentScene;
    @Nullable
    private ZmSceneUIInfo targetScene;
    private int pageIndex = -1;

    /** Applies the scene of a main page position; pageIndex is the gallery pager's page, -1 for none. */
    public boolean applySceneAtPos(ZmSceneUIInfo sceneInfo, int pos, int pageIndex) {
        if (!applySceneInfo(sceneInfo)) {
            return false;
        }
        this.pageIndex = pageIndex;
        return true;
    }

    /** Makes the scene the target of a switch, unless it can't be switched to or is already the one expected. */
    public boolean applySceneInfo(ZmSceneUIInfo sceneInfo) {
        if (!canSwitchToScene(sceneInfo) || isSameScene(getExpectScene(), sceneInfo)) {
            return false;
        }
        sceneInfo.setSceneChanging(true);
        targetScene = sceneInfo;
        return true;
    }

    /** The pager shows the scene: it becomes the current one and ends the switch to it. */
    public boolean onSceneShown(ZmSceneUIInfo sceneInfo) {
        if (isSameScene(currentScene, sceneInfo) && targetScene == null) {
            return false;
        }
        sceneInfo.setSceneChanging(false);
        currentScene = sceneInfo;
        targetScene = null;
        return true;
    }

    /** Scenes of one type, main scene type and gallery view mode are the same scene. */
    private static boolean isSameScene(@Nullable ZmSceneUIInfo scene, ZmSceneUIInfo other) {
        return scene != null && scene.getSceneType() == other.getSceneType() && scene.getMainSceneType() == other.getMainSceneType()
                && scene.getViewMode() == other.getViewMode();
    }

    /** The drive scene only while drive mode is enabled; other known scenes always. */
    public boolean canSwitchToScene(ZmSceneUIInfo sceneInfo) {
        return sceneInfo.isAvailable() && (!sceneInfo.isDriveScene() || ChatSessionUtil.isDriveModeEnabled());
    }

    public boolean canSwitchToMainScene(boolean a0) { return false; }
    public boolean getCurrentScene() { return false; }

    public int getCurrentSceneType() {
        return currentScene == null ? 0 : currentScene.getSceneType();
    }

    /** The scene being switched to, else the one on screen. */
    @Nullable
    public ZmSceneUIInfo getExpectScene() {
        return targetScene != null ? targetScene : currentScene;
    }

    @Nullable
    public ZmSceneUIInfo getSceneUIInfo() {
        return getExpectScene();
    }

    @Nullable
    public ZmSceneUIInfo getTargetScene() {
        return targetScene;
    }

    @Nullable
    public ZmSceneUIInfo getFallbackScene() {
        return null;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /** The drive scene, the basic scene the pager starts from. */
    public boolean isBasicScene() {
        ZmSceneUIInfo scene = getExpectScene();
        return scene != null && scene.isDriveScene();
    }

    public boolean isBlocked() { return false; }
    /** The gallery scene, whose pages ConfSceneModel keeps. */
    public boolean isConfSceneMode() {
        return isInGalleryScene();
    }

    public boolean isDriverModeActive() {
        return currentScene != null && currentScene.isDriveScene();
    }

    public boolean isDriverModeDisabled() { return false; }
    public boolean isFeatureSceneOn() { return false; }
    public boolean isIdle() { return false; }
    public boolean isInGalleryPreviewScene() { return false; }
    public boolean isInGalleryScene() {
        ZmSceneUIInfo scene = getExpectScene();
        return scene != null && scene.isGalleryScene();
    }

    public boolean isInSpecialScene() { return false; }
    public boolean isIndicatorAllowedInCall() { return false; }
    public boolean isIndicatorBlocked() { return false; }
    public boolean isIndicatorDisabled() { return false; }
    public boolean isIndicatorForcedInCall() { return false; }
    public boolean isMainScene() {
        ZmSceneUIInfo scene = getExpectScene();
        return scene != null && scene.isMainScene();
    }

    public boolean isNormalScene() { return false; }
    public boolean isPinPeopleCenter() { return false; }
    /**
     * Whether a drag by dx pixels (positive toward the previous page) may page the content: not
     * while a switch is under way, nor from the main scene back to the drive scene while driving
     * mode is off.
     */
    public boolean isPosSwitchable(int dx) {
        return !isSwitchingScene() && (dx <= 0 || !isMainScene() || ChatSessionUtil.isDriveModeEnabled());
    }

    public boolean isRaiseHandEnabled() { return false; }
    public boolean isSceneControllerMode() { return false; }
    public boolean isShareCameraScene() { return false; }
    public boolean isShareModeOn() { return false; }
    public boolean isShareSceneOn() { return false; }
    public boolean isShowing() { return false; }
    public boolean isSilentScene() { return false; }
    public boolean isSpotlightScene() { return false; }
    public boolean isSwitchBlocked(ZmSceneUIInfo sceneInfo) {
        return !canSwitchToScene(sceneInfo);
    }

    public boolean isSwitchingScene() {
        return targetScene != null;
    }

    public boolean isTabletIndicatorHidden() { return false; }
    public boolean isToolbarShown() { return false; }
    public boolean isUnset() {
        return currentScene == null && targetScene == null;
    }

    public boolean isVideoSceneMode() { return false; }
    public void resetState() {
        currentScene = null;
        targetScene = null;
        pageIndex = -1;
    }

    public boolean shouldHideStatusViews() { return false; }
    /** Takes the gallery pager's page from the position info. */
    public void syncUiPosInfo(ZmSceneUIPosInfo uiPosInfo) {
        pageIndex = uiPosInfo.getGalleryPageIndexInfo().getCurIndex();
    }
}
