package com.belrozo.videobox.conference.model;

import com.belrozo.videobox.conference.viewmodel.model.scene.ZmSceneUIInfo;

public class SceneStateModel {
    public int applySceneAtPos(ZmSceneUIInfo a0, int a1, int a2) { return 0; }
    public boolean canSwitchToMainScene(boolean a0) { return false; }
    public boolean canSwitchToScene(ZmSceneUIInfo a0) { return false; }
    public boolean getCurrentScene() { return false; }
    public int getCurrentSceneType() { return 0; }
    public ZmSceneUIInfo getExpectScene() { return null; }
    public ZmSceneUIInfo getSceneUIInfo() { return null; }
    public ZmSceneUIInfo getTargetScene() { return null; }
    public boolean isBasicScene() { return false; }
    public boolean isBlocked() { return false; }
    public boolean isConfSceneMode() { return false; }
    public boolean isDriverModeActive() { return false; }
    public boolean isDriverModeDisabled() { return false; }
    public boolean isFeatureSceneOn() { return false; }
    public boolean isIdle() { return false; }
    public boolean isInGalleryPreviewScene() { return false; }
    public boolean isInGalleryScene() { return false; }
    public boolean isInSpecialScene() { return false; }
    public boolean isIndicatorAllowedInCall() { return false; }
    public boolean isIndicatorBlocked() { return false; }
    public boolean isIndicatorDisabled() { return false; }
    public boolean isIndicatorForcedInCall() { return false; }
    public boolean isMainScene() { return false; }
    public boolean isNormalScene() { return false; }
    public boolean isPinPeopleCenter() { return false; }
    public boolean isPosSwitchable(int a0) { return false; }
    public boolean isRaiseHandEnabled() { return false; }
    public boolean isSceneControllerMode() { return false; }
    public boolean isShareCameraScene() { return false; }
    public boolean isShareModeOn() { return false; }
    public boolean isShareSceneOn() { return false; }
    public boolean isShowing() { return false; }
    public boolean isSilentScene() { return false; }
    public boolean isSpotlightScene() { return false; }
    public boolean isSwitchBlocked(ZmSceneUIInfo a0) { return false; }
    public boolean isSwitchingScene() { return false; }
    public boolean isTabletIndicatorHidden() { return false; }
    public boolean isToolbarShown() { return false; }
    public boolean isUnset() { return false; }
    public boolean isVideoSceneMode() { return false; }
    public void resetState() { }
    public boolean shouldHideStatusViews() { return false; }
    public void syncUiPosInfo(Object a0) { }
    public Object applySceneInfo(ZmSceneUIInfo a0) { return null; }
    public Object getFallbackScene() { return null; }
    public Object onSceneShown(ZmSceneUIInfo a0) { return null; }
}
