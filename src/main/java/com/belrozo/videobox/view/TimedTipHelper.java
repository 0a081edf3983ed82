package com.belrozo.videobox.view;

import androidx.fragment.app.FragmentManager;
import com.belrozo.videobox.common.process.ToastTipInfo;

/** The timed tip: one short message at a time, gone after its duration. */
public class TimedTipHelper {
    public static boolean dismiss(FragmentManager a0) { return false; }
    public static void dismissTip(FragmentManager a0) { TipFragmentHelper.dismiss(a0, TimedTipHelper.class.getName()); }
    public static void showTip(FragmentManager a0, String a1, int a2, boolean a3) { TipFragmentHelper.showTip(a0, TimedTipHelper.class.getName(), null, a1, a2); }
    public static Object show(FragmentManager a0, String a1, int a2, boolean a3) { return null; }
    public static Object show(FragmentManager a0, String a1, long a2, boolean a3) { return null; }
    public static Object show(FragmentManager a0, ToastTipInfo a1) { return null; }
}
