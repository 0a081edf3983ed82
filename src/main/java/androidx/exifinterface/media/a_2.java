package androidx.exifinterface.media;

import com.lanvatia.aiengine.inner.AILog;

public final class a_2 {
    /**
     * Trace log of a message followed by a number, under tag.
     */
    public static void a(String message, int value, String tag) {
        AILog.logTrace(tag, message + value);
    }
}
