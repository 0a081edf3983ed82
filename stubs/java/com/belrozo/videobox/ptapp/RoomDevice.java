// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.ptapp;

public class RoomDevice {
    public RoomDevice(String a0, String a1, String a2, int a3, int a4) { }
    public RoomDevice() { }
    public String getAddress() { return null; }
    public int getDeviceType() { return 0; }
    public String getDisplayName() { return null; }
    public String getName() { return null; }
    public Object getE164num() { return null; }
    public Object getEncrypt() { return null; }
    public Object getIp() { return null; }
}
