package com.belrozo.videobox;

public class StringTruncator {
    public static String truncate(String a0, int a1, int a2, StringBuilder a3, String a4) { return null; }
}
