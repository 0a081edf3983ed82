package com.belrozo.videobox.conference.viewmodel.model.scene;

import com.belrozo.videobox.conference.viewmodel.model.sink.ui.gallery.GalleryViewController;

/**
 * The gallery pages of the meeting: which page is selected.
 */
public class ConfSceneModel {
    private int currentPage;

    public int getCurrentPage() { return currentPage; }
    public void setCurrentPage(int page) { currentPage = page; }
    public boolean isPosAvailable(int a0, boolean a1) { return false; }
    public boolean isScrollAllowed(int a0, boolean a1) { return false; }
    public void onConfSessionReady() { }
    public void refreshLayout() { }
    public void selectPage(int page, boolean a1, boolean a2) { currentPage = page; }
    public GalleryViewController switchGalleryController(GalleryViewController a0, int a1) { return null; }
}
