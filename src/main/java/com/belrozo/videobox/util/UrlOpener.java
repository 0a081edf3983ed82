package com.belrozo.videobox.util;

public class UrlOpener {
    public static void openUrl(Object a0, String a1, String a2) { }
    public static Object open(Object a0, String a1, String a2) { return null; }
}
