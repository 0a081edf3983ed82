// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.confapp;

import java.util.HashSet;
import java.util.List;

public class ZmNativeUIMgr {
    private static final ZmNativeUIMgr sInstance = new ZmNativeUIMgr();
    public void disableImmersiveView() { }
    public static ZmNativeUIMgr getInstance() { return sInstance; }
    public List<Long> getOrderedUsersForGalleryView(int a0, boolean a1, boolean a2, HashSet<Long> a3) { return null; }
    public List<Long> getOrderedUsersForSpolightedView() { return null; }
    public boolean isLayoutCompatible(String a0, boolean a1) { return false; }
}
