package com.belrozo.videobox.dialogs;

public class DialogHelper {
    public static void showPrivacyDialog(Object a0, int a1, int a2, String a3, String a4) { }
}
