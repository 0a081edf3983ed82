package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;

/**
 * The extensions shown at the left bottom of a video unit, as one group.
 */
public class ZmLBRenderUnitExtensionGroup extends ZmBaseRenderUnitExtensionGroup {
    @NonNull
    private final IZmRenderUnitExtension[] mChildren;

    public ZmLBRenderUnitExtensionGroup(@NonNull IZmRenderUnitExtension... children) {
        mChildren = children;
        for (IZmRenderUnitExtension child : children) {
            addChild(child);
        }
    }

    @Override
    public int getLayerIndex() {
        int layer = Integer.MAX_VALUE;
        for (IZmRenderUnitExtension child : mChildren) {
            layer = Math.min(layer, child.getLayerIndex());
        }
        return layer;
    }

    /**
     * The children sit side by side at the left bottom.
     */
    @Override
    public int getExtensionWidth() {
        int width = 0;
        for (IZmRenderUnitExtension child : mChildren) {
            width += child.getExtensionWidth();
        }
        return width;
    }

    @Override
    public int getExtensionHeight() {
        int height = 0;
        for (IZmRenderUnitExtension child : mChildren) {
            height = Math.max(height, child.getExtensionHeight());
        }
        return height;
    }
}
