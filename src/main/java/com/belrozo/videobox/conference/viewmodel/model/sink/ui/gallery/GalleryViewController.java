package com.belrozo.videobox.conference.viewmodel.model.sink.ui.gallery;

import androidx.fragment.app.Fragment;

public interface GalleryViewController {
    default void attach(Object a0) { }
    int getViewMode();
    void observeAll(Fragment a0);
    default void reset() { }
    void setViewPagerCallback(GalleryViewListener a0);
    default Object setListener(GalleryViewListener a0) { return null; }
}
