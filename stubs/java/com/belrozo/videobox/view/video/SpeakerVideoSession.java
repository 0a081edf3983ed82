// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.view.video;

public class SpeakerVideoSession extends ActiveRenderItem {
    public boolean isRendering() { return false; }
    public Object onSpeakerThumbnailClick() { return null; }
}
