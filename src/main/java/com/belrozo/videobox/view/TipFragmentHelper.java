package com.belrozo.videobox.view;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.belrozo.videobox.conference.viewmodel.model.data.TipInfo;

public class TipFragmentHelper {
    public static boolean dismiss(FragmentManager a0, String a1) { return false; }
    public static void dismissTip(FragmentManager a0, String a1) { }
    public static boolean isShowing(FragmentManager a0, String a1) { return false; }
    public static boolean isShown(FragmentManager a0, String a1) { return false; }
    public static boolean isTipShown(FragmentManager a0, String a1) { return false; }
    public static void showAnchoredTip(FragmentManager a0, String a1, String a2, Object a3, int a4, int a5) { }
    public static void showAnchoredTip(FragmentManager a0, String a1, String a2, String a3, int a4, int a5) { }
    public static void showIconTip(FragmentActivity a0, FragmentManager a1, String a2, int a3, int a4, int a5, int a6, int a7, long a8) { }
    public static void showTextTip(FragmentManager a0, String a1, Object a2, String a3, long a4) { }
    public static void showTip(FragmentManager a0, TipInfo a1) { }
    public static void showTipForActivity(FragmentActivity a0, FragmentManager a1, String a2, int a3, int a4, int a5, int a6, int a7, long a8) { }
    public static Object show(FragmentManager a0, String a1, Object a2, String a3, int a4, int a5) { return null; }
    public static Object show(FragmentManager a0, String a1, Object a2, String a3, long a4) { return null; }
    public static Object show(FragmentManager a0, String a1, String a2, String a3, int a4, int a5) { return null; }
    public static Object show(FragmentManager a0, String a1, String a2, String a3, int a4, int a5, long a6) { return null; }
}
