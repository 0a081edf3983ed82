// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.confapp;

import java.util.ArrayList;
import java.util.List;

public class CmmUserList {
    private CmmUser mMyself;
    public void join(String screenName) { mMyself = new CmmUser(1L, screenName == null ? "" : screenName); }
    public void clear() { mMyself = null; }
    public List<CmmUser> getClientOnHoldUserList() { return new ArrayList<>(); }
    public CmmUser getHostUser() { return mMyself; }
    public CmmUser getLeftUserById(long a0) { return null; }
    public CmmUser getMyself() { return mMyself; }
    public int getNDIBroadcastingUserCount() { return 0; }
    public CmmUser getPeerUser(boolean a0, boolean a1) { return null; }
    public CmmUser getUserAt(int a0) { return a0 == 0 ? mMyself : null; }
    public CmmUser getUserById(long a0) { return mMyself != null && mMyself.getNodeId() == a0 ? mMyself : null; }
    public int getUserCount() { return mMyself == null ? 0 : 1; }
}
