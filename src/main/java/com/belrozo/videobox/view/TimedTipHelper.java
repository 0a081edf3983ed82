package com.belrozo.videobox.view;

import androidx.fragment.app.FragmentManager;
import com.belrozo.videobox.common.process.ToastTipInfo;

public class TimedTipHelper {
    public static boolean dismiss(FragmentManager a0) { return false; }
    public static void dismissTip(FragmentManager a0) { }
    public static void showTip(FragmentManager a0, String a1, int a2, boolean a3) { }
    public static Object show(FragmentManager a0, String a1, int a2, boolean a3) { return null; }
    public static Object show(FragmentManager a0, String a1, long a2, boolean a3) { return null; }
    public static Object show(FragmentManager a0, ToastTipInfo a1) { return null; }
}
