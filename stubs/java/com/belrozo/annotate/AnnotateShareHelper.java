// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.annotate;

public class AnnotateShareHelper {
    public static int getShareType() { return 0; }
}
