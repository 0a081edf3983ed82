package com.belrozo.videobox.conference.ui.bottomsheet;

import androidx.fragment.app.FragmentManager;

public class BottomSheetHelper {
    public static boolean dismiss(FragmentManager a0) { return false; }
    public static Object show(FragmentManager a0) { return null; }
}
