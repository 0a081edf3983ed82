// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.nydus;

public class VideoCapturer {
    private static final VideoCapturer sInstance = new VideoCapturer();
    public static VideoCapturer getInstance() { return sInstance; }
    public long getPopCameraDelay() { return 0; }
    public boolean isCapturing() { return false; }
    public void takePicture() { }
}
