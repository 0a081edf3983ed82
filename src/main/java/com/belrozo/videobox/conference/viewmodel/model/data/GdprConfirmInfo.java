package com.belrozo.videobox.conference.viewmodel.model.data;

import androidx.annotation.Nullable;

/**
 * What the GDPR confirmation shows: its title and message (string ids, 0 for the default) and the
 * links to the terms and the privacy statement.
 */
public class GdprConfirmInfo {
    private final int title;
    private final int message;
    @Nullable
    private final String termsUrl;
    @Nullable
    private final String privacyUrl;

    public GdprConfirmInfo(int title, int message, @Nullable String termsUrl, @Nullable String privacyUrl) {
        this.title = title;
        this.message = message;
        this.termsUrl = termsUrl;
        this.privacyUrl = privacyUrl;
    }

    public int getTitle() {
        return title;
    }

    public int getMessage() {
        return message;
    }

    @Nullable
    public String getTermsUrl() {
        return termsUrl;
    }

    @Nullable
    public String getPrivacyUrl() {
        return privacyUrl;
    }
}
