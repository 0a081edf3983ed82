package com.belrozo.videobox.util;

public class ZMPolicyDataHelper {
    private static final ZMPolicyDataHelper sInstance = new ZMPolicyDataHelper();
    public static ZMPolicyDataHelper getInstance() { return sInstance; }
    public ZMPolicyDataHelper.BooleanQueryResult queryBooleanPolicy(int a0) { return null; }
    public void setBooleanPolicy(int a0, boolean a1) { }
    public static class BooleanQueryResult {
        public boolean getResult() { return false; }
        public boolean isMandatory() { return false; }
        public boolean isSuccess() { return false; }
    }
}
