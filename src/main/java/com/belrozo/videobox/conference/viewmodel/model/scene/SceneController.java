package com.belrozo.videobox.conference.viewmodel.model.scene;

import com.belrozo.videobox.conference.viewmodel.model.sink.UserShareUi;
import com.belrozo.videobox.conference.viewmodel.model.sink.UserShareUiProxy;

public class SceneController {
    public UserShareUi getActiveShareUi() { return null; }
    public SceneController getPages() { return null; }
    public SceneController getShareUiHolder() { return null; }
    private final UserShareUiProxy uiProxy = new UserShareUiProxy();
    public UserShareUiProxy getUiProxy() { return uiProxy; }
    public boolean handleDoubleClick(float a0, float a1) { return false; }
    public boolean handleDoubleDragging(float a0, float a1, float a2, float a3) { return false; }
    public void handleKeyCommand(int a0) { }
    public boolean handleLongClick(float a0, float a1) { return false; }
    public boolean handleSingleClick(float a0, float a1) { return false; }
    public boolean isSceneReady() { return false; }
    public boolean isSceneSwitchable(int a0, float a1) { return false; }
    public boolean isSceneVisible() { return false; }
    public boolean isWaitingInput() { return false; }
    public void onShareActivated() { }
    public void onShareSceneChanged() { }
    public void onShareSceneReset() { }
    public void onUserReceivingStatus(int a0, long a1) { }
    public void refresh() { }
    public void refreshSceneLayout() { }
    public void relayout() { }
    public void setHostViewingShare(boolean a0) { }
    public void setSceneExchanged(boolean a0) { }
    public void setWaitingShown(boolean a0) { }
    public void updateUserUiEvents(int a0) { }
    public void updateVideoDataSize() { }
    public ScenePage getFirstPage() { return null; }
    public ScenePage getSecondPage() { return null; }
    public ScenePage getThirdPage() { return null; }
    public Object release() { return null; }
}
