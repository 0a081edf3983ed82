// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.view.video;

public class RenderGroupIds {
    public static int allocate() { return 0; }
    public static boolean hasGroupIndex() { return false; }
}
