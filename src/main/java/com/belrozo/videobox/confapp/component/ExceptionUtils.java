package com.belrozo.videobox.confapp.component;

public class ExceptionUtils {
    public static String appendException(Exception a0, StringBuilder a1) { return null; }
}
