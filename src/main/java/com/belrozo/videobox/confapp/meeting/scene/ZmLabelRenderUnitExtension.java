package com.belrozo.videobox.confapp.meeting.scene;

/**
 * The label of a video unit; the flags say which of its parts show (audio, name, network, pin).
 */
public class ZmLabelRenderUnitExtension extends ZmBaseRenderUnitExtension {
    private final boolean mShowAudio;
    private final boolean mShowName;
    private final boolean mShowNetwork;
    private final boolean mShowPin;

    public ZmLabelRenderUnitExtension(boolean showAudio, boolean showName, boolean showNetwork, boolean showPin) {
        super(4);
        mShowAudio = showAudio;
        mShowName = showName;
        mShowNetwork = showNetwork;
        mShowPin = showPin;
    }
}
