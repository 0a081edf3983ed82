// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.conf.status.inst;

public class ConfStatus {
    public boolean isMyself(long a0) { return false; }
    public boolean isSameUser(int a0, Long a1, int a2, long a3) { return false; }
    public boolean isSameUser(int a0, long a1, int a2, long a3) { return false; }
}
