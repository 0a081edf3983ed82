/*
 * Immutable login result event carrying whether login succeeded, a URL action and a screen name,
 * where either string may be null. Values are stored as passed, with no link between the flag and
 * the strings, so readers must check each string for null themselves.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LoginResultEvent {

    private final boolean success;

    @Nullable
    private final String urlAction;

    @Nullable
    private final String screenName;

    public LoginResultEvent(boolean success, @Nullable String urlAction, @Nullable String screenName) {
        this.success = success;
        this.urlAction = urlAction;
        this.screenName = screenName;
    }

    @Nullable
    public String getScreenName() {
        return screenName;
    }

    @Nullable
    public String getUrlAction() {
        return urlAction;
    }

    public boolean isSuccess() {
        return success;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmLoginResultEvent{" +
                "isLoginSuccess=" + success +
                ", urlAction='" + urlAction + '\'' +
                ", screenName='" + screenName + '\'' +
                '}';
    }
}
