// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.confapp.bo;

public class BOObject {
    public String getBID() { return null; }
    public String getMeetingName() { return null; }
}
