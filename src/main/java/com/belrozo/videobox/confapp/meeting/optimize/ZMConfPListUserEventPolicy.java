package com.belrozo.videobox.confapp.meeting.optimize;

import java.util.Collection;

public class ZMConfPListUserEventPolicy {
    public void setmCallBack(ZMConfPListUserEventPolicy.CallBack a0) { }
    public Object end() { return null; }
    public Object start() { return null; }
    public static class CallBack {
        public void onPerformExtraActionForUsers(int a0, int a1) { }
        public void onRefreshAll(boolean a0) { }
        public void onSmallBatchUsers(int a0, int a1, Collection<Long> a2) { }
    }
}
