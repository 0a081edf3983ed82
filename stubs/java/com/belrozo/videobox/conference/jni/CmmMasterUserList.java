// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.conference.jni;

import com.belrozo.videobox.confapp.CmmUser;

public class CmmMasterUserList {
    public CmmUser getUserAt(int a0) { return null; }
    public int getUserCount() { return 0; }
    public CmmUser getLeftUserById(long a0) { return null; }
}
