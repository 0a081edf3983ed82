/*
 * Immutable event reporting that annotation has started up. It holds whether the annotation is the
 * local user's own, plus a long view handle. Both values are set once in the constructor and only
 * read afterwards.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;

public class AnnotateStartedUpEvent {

    private final boolean isMySelfAnnotation;

    private final long viewHandle;

    public AnnotateStartedUpEvent(boolean isMySelfAnnotation, long viewHandle) {
        this.isMySelfAnnotation = isMySelfAnnotation;
        this.viewHandle = viewHandle;
    }

    public long getViewHandle() {
        return viewHandle;
    }

    public boolean isMySelfAnnotation() {
        return isMySelfAnnotation;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmAnnotateStartedUpEvent{" +
                "isMySelfAnnotation=" + isMySelfAnnotation +
                ", viewHandle=" + viewHandle +
                '}';
    }
}
