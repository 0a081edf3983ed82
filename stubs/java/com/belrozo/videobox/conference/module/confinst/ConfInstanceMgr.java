// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.conference.module.confinst;

public class ConfInstanceMgr {
    private static final ConfInstanceMgr sInstance = new ConfInstanceMgr();
    public static ConfInstanceMgr getInstance() { return sInstance; }
    public Object getDefaultConfInst() { return null; }
}
