package com.belrozo.videobox.view;

import androidx.fragment.app.FragmentManager;

public class InterpretationTipHelper {
    public static boolean isAvailable(FragmentManager a0) { return false; }
    public static void reset() { }
    public static void showAt(FragmentManager a0, int a1) { }
    public static Object dismiss(FragmentManager a0) { return null; }
}
