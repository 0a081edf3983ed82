package com.belrozo.videobox.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import us.zoom.androidlib.app.ZMActivity;

public class DialogUtils {
    public static Dialog createDialog(Context a0, float a1) { return null; }
    public static Dialog createScaledDialog(Context a0, float a1) { return null; }
    public static Dialog createSizedDialog(Context a0, int a1, int a2) { return null; }
    public static void showTwoButtonDialog(Object a0, String a1, String a2, int a3, int a4, DialogInterface.OnClickListener a5) { }
    public static Object show(ZMActivity a0, String a1, String a2, String a3) { return null; }
}
