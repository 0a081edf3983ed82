package com.belrozo.videobox.conference.viewmodel.model.scene;

public class SceneListener {
    public void onSceneStateChanged(int a0, ZmSceneUIInfo a1) { }
}
