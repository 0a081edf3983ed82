package com.belrozo.videobox.conference.viewmodel.audio;

import com.belrozo.videobox.conference.model.SceneStateModel;

public class SceneStatusModel {
    public SceneStateModel getSceneState() { return null; }
}
