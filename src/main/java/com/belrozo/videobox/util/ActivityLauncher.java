package com.belrozo.videobox.util;

import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.FragmentActivity;

public class ActivityLauncher {
    public static void startActivity(Context a0, Intent a1) { }
    public static boolean startActivityForResult(FragmentActivity a0, Intent a1, int a2) { return false; }
}
