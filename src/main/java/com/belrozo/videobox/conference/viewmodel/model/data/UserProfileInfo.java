/*
 * Mutable profile row with an int user id, an optional screen name, avatar path and description,
 * and a selected flag. All five are set by the constructor, and each can be replaced later through
 * its own setter.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

import androidx.annotation.Nullable;

public class UserProfileInfo {
    /**
     * May be null, whether it comes from the constructor or from setAvatarPath.
     */
    @Nullable
    private String avatarPath;
    @Nullable
    private String description;
    @Nullable
    private String screenName;
    private boolean selected;
    private int userId;

    /**
     * Argument order is userId, screenName, avatarPath, description, selected, not the field
     * declaration order. The three strings share one type, so swapping them still compiles without
     * error.
     */
    public UserProfileInfo(int userId, @Nullable String screenName, @Nullable String avatarPath, @Nullable String description, boolean selected) {
        this.userId = userId;
        this.screenName = screenName;
        this.avatarPath = avatarPath;
        this.description = description;
        this.selected = selected;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserId() {
        return this.userId;
    }

    public void setAvatarPath(@Nullable String avatarPath) {
        this.avatarPath = avatarPath;
    }

    @Nullable
    public String getAvatarPath() {
        return this.avatarPath;
    }

    public boolean isSelected() {
        return this.selected;
    }

    @Nullable
    public String getScreenName() {
        return this.screenName;
    }

    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    @Nullable
    public String getDescription() {
        return this.description;
    }

    public void setScreenName(@Nullable String screenName) {
        this.screenName = screenName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
