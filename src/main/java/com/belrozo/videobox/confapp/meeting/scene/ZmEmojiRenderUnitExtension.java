package com.belrozo.videobox.confapp.meeting.scene;

/**
 * The reaction emoji over a video unit.
 */
public class ZmEmojiRenderUnitExtension extends ZmBaseRenderUnitExtension {
    public ZmEmojiRenderUnitExtension() {
        super(3);
    }
}
