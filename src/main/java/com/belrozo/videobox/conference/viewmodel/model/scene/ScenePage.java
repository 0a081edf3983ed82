package com.belrozo.videobox.conference.viewmodel.model.scene;

/**
 * A page of a scene (the pages that the scene controller and the video scene model hold).
 */
public interface ScenePage {
    void cleanup();

    void updateVisibility();
}
