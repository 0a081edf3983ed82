/*
 * Content UI for type 3 that uses the base event handling unchanged and only supplies its own log
 * name.
 */
package com.belrozo.videobox.conference.viewmodel.model.sink.ui.gallery;

import androidx.annotation.NonNull;

/**
 * Spotlight的BaseGalleryContentUI 实现
 */
public class SpotlightGalleryContentUI extends BaseGalleryContentUI {

    public SpotlightGalleryContentUI() {
        super(3);
    }

    @Override
    public @NonNull String getName() {
        return "ZmSpotlightGalleryContentUI";
    }

}
