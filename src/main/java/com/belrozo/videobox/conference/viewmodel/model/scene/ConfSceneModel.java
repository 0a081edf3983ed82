package com.belrozo.videobox.conference.viewmodel.model.scene;

import com.belrozo.videobox.conference.viewmodel.model.sink.ui.gallery.GalleryViewController;

public class ConfSceneModel {
    public int getCurrentPage() { return 0; }
    public boolean isPosAvailable(int a0, boolean a1) { return false; }
    public boolean isScrollAllowed(int a0, boolean a1) { return false; }
    public void onConfSessionReady() { }
    public void refreshLayout() { }
    public void selectPage(int a0, boolean a1, boolean a2) { }
    public GalleryViewController switchGalleryController(GalleryViewController a0, int a1) { return null; }
}
