// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.annotate;

public class AnnoUIDelegate {
    private static final AnnoUIDelegate sInstance = new AnnoUIDelegate();
    public static AnnoUIDelegate getInstance() { return sInstance; }
    public void saveAnnotation() { }
}
