package com.belrozo.videobox.confapp.meeting.scene;

/**
 * The active speaker border of a video unit.
 */
public class ZmBorderRenderUnitExtension extends ZmBaseRenderUnitExtension {
    public ZmBorderRenderUnitExtension() {
        super(1);
    }
}
