package com.belrozo.videobox.confapp.meeting.scene;

/**
 * The name tag of a video unit.
 */
public class ZmNameTagRenderUnitExtension extends ZmBaseRenderUnitExtension {
    public ZmNameTagRenderUnitExtension() {
        super(5);
    }
}
