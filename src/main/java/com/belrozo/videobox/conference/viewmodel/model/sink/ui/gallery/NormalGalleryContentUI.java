/*
 * Content UI for type 1 that keeps all base event handling unchanged and only supplies its log
 * name.
 */
package com.belrozo.videobox.conference.viewmodel.model.sink.ui.gallery;

import androidx.annotation.NonNull;

/**
 * 普通的BaseGalleryContentUI 实现
 */
public class NormalGalleryContentUI extends BaseGalleryContentUI {

    public NormalGalleryContentUI() {
        super(1);
    }


    @Override
    public @NonNull String getName() {
        return "ZmNormalGalleryContentUI";
    }

}
