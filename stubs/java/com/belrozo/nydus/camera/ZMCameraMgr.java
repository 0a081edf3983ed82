// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.nydus.camera;

public class ZMCameraMgr {
    public static int getCameraFacing(String a0) { return 0; }
    public static String getDefaultCameraId() { return null; }
    public static String getFrontCameraId() { return null; }
    public static int getNumberOfCameras() { return 0; }
    public static boolean isFrontCamera(String a0) { return false; }
    public static boolean isInternalCameraId(String a0) { return false; }
    public static void onUserApproveCameraPermission() { }
}
