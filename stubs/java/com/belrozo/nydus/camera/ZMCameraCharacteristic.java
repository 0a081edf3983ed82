// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.nydus.camera;

public class ZMCameraCharacteristic {
    public static int FACING_FRONT = 0;
}
