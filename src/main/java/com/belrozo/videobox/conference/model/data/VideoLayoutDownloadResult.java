/*
 * Immutable download result for a video layout, holding a layout id, an XML path, a return code
 * and a progress value. Both strings pass through safeString in the constructor, so the fields are
 * declared @NonNull even though the constructor accepts null for them. The getters return the
 * stored values without further checks.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.utils.ZmStringUtils;

public class VideoLayoutDownloadResult {

    @NonNull
    private final String layoutId;

    @NonNull
    private final String xmlPath;

    private final int retCode;

    private final int progress;

    public VideoLayoutDownloadResult(@Nullable String layoutId, @Nullable String xmlPath,
                                     int retCode, int progress) {
        // Both strings pass through safeString before storage, which lets these fields and their
        // getters be declared non-null even when a caller passes null.
        this.layoutId = ZmStringUtils.safeString(layoutId);
        this.xmlPath = ZmStringUtils.safeString(xmlPath);
        this.retCode = retCode;
        this.progress = progress;
    }

    @NonNull
    public String getLayoutId() {
        return layoutId;
    }

    public int getProgress() {
        return progress;
    }

    public int getRetCode() {
        return retCode;
    }

    @NonNull
    public String getXmlPath() {
        return xmlPath;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmVideoLayoutDownloadResult{" +
                "mLayoutId='" + layoutId + '\'' +
                ", mXmlPath='" + xmlPath + '\'' +
                ", mRetCode=" + retCode +
                ", mProgress=" + progress +
                '}';
    }
}
