// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.confapp.bo;

import com.belrozo.videobox.conference.jni.CmmMasterUserList;

public class BOMgr {
    public CmmMasterUserList getMasterConfUserList() { return null; }
}
