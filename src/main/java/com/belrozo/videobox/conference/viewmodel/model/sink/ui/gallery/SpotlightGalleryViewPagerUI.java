/*
 * Pager UI for view mode 3 whose observeAll registers nothing, so its page count changes only
 * through direct updatePageCount calls.
 */
package com.belrozo.videobox.conference.viewmodel.model.sink.ui.gallery;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Spotlight画廊的BaseGalleryViewPagerUI实现
 */
public class SpotlightGalleryViewPagerUI extends BaseGalleryViewPagerUI {

    public SpotlightGalleryViewPagerUI() {
        super(3);
    }


    @Override
    public void observeAll(@NonNull Fragment owner) {

    }
}
