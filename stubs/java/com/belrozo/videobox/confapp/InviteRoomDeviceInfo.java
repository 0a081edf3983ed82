// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.confapp;

public class InviteRoomDeviceInfo {
    public InviteRoomDeviceInfo(String a0, String a1, String a2, int a3, int a4) { }
    public InviteRoomDeviceInfo() { }
}
