// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.annotate;

public class AnnotateHelper {
    public static int getConfInstType() { return 0; }
    public static int getCurrentConfInstType() { return 0; }
    public static int getDefaultInstType() { return 0; }
    public static int a() { return getDefaultInstType(); }
}
