// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.videobox.conference.jni.annotation;

public class AnnotationSession {
    public boolean isSharingWhiteboard() { return false; }
    public Object getAttendeeAnnotateDisable() { return null; }
}
