// Stand-in for the native meeting engine: one local meeting with the local user; no remote peers, no media.
package com.belrozo.annotate;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.conference.jni.annotation.AnnotationSession;

public class AnnotationSessionHelper {
    public static AnnotationSession getSession(ConfMgr a0) { return null; }
}
