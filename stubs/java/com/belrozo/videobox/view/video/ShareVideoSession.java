// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.view.video;

public class ShareVideoSession extends ActiveRenderItem {
    public Object onShareThumbnailClick() { return null; }
}
