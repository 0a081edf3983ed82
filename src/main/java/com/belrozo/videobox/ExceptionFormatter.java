package com.belrozo.videobox;

public class ExceptionFormatter {
    public static String format(String a0, Exception a1) { return null; }
}
