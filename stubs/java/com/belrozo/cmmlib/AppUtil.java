// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.cmmlib;

public class AppUtil {
    public static void delShareTmp(String a0) { }
    public static String getShareTmpPath() { return null; }
}
