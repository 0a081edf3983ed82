/*
 * Mutable display data for a call connection view: an optional avatar path and screen name, a
 * show-avatar flag that starts false, and background drawable and calling message ids. Each value
 * is set separately through its own setter, with no cross-checks.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class UiCallConnectInfo {
    @Nullable
    private String avatarPath;
    /**
     * Both int ids start at -1, not 0, so an id that was never set reads as -1.
     */
    private int bgDrawableId = -1;
    private int callingMessageId = -1;
    @Nullable
    private String screenName;
    private boolean showAvatar = false;

    public void setAvatarPath(@Nullable String avatarPath) {
        this.avatarPath = avatarPath;
    }

    @Nullable
    public String getAvatarPath() {
        return this.avatarPath;
    }

    public int getCallingMessageId() {
        return this.callingMessageId;
    }

    @Nullable
    public String getScreenName() {
        return this.screenName;
    }

    public boolean isShowAvatar() {
        return this.showAvatar;
    }

    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }

    public void setCallingMessageId(int callingMessageId) {
        this.callingMessageId = callingMessageId;
    }

    public int getBgDrawableId() {
        return this.bgDrawableId;
    }

    public void setScreenName(@Nullable String screenName) {
        this.screenName = screenName;
    }

    public void setBgDrawableId(int bgDrawableId) {
        this.bgDrawableId = bgDrawableId;
    }

    /**
     * Strings are quoted and ids are printed as raw ints. An untouched instance shows both ids as
     * -1, both strings as 'null' and isShowAvatar=false.
     */
    @Override
    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ZmUICallConnectInfo{mBgDrawableId=");
        sb.append(this.bgDrawableId);
        sb.append(", mScreenName='");
        sb.append(this.screenName);
        sb.append('\'');
        sb.append(", mAvatarPath='");
        sb.append(this.avatarPath);
        sb.append('\'');
        sb.append(", mCallingMessageId=");
        sb.append(this.callingMessageId);
        sb.append(", isShowAvatar=");
        sb.append(this.showAvatar);
        sb.append('}');
        return sb.toString();
    }
}
