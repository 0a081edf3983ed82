/*
 * Immutable result record for an app: a boolean outcome, an app id, a local icon path and a
 * learn-more link, where each string may be null. isResult exposes the boolean. Nothing here ties
 * the strings to the outcome, so readers must handle null strings whether the result is true or
 * false.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ConfAppResult {

    private final boolean result;

    @Nullable
    private final String appId;

    @Nullable
    private final String iconLocalPath;

    @Nullable
    private final String learnMoreLink;

    public ConfAppResult(boolean result, @Nullable String appId, @Nullable String iconLocalPath, @Nullable String learnMoreLink) {
        this.result = result;
        this.appId = appId;
        this.iconLocalPath = iconLocalPath;
        this.learnMoreLink = learnMoreLink;
    }

    @Nullable
    public String getAppId() {
        return appId;
    }

    @Nullable
    public String getIconLocalPath() {
        return iconLocalPath;
    }

    @Nullable
    public String getLearnMoreLink() {
        return learnMoreLink;
    }

    public boolean isResult() {
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmConfAppResult{" +
                "result=" + result +
                ", appId='" + appId + '\'' +
                ", iconLocalPath='" + iconLocalPath + '\'' +
                ", learnMoreLink='" + learnMoreLink + '\'' +
                '}';
    }
}
