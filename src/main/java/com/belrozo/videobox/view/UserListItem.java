package com.belrozo.videobox.view;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.CmmUser;

/**
 * A user in a list of the meeting's users: the user's node id and name.
 */
public class UserListItem {
    private final long userId;
    @NonNull
    private final String screenName;

    public UserListItem(@NonNull CmmUser user) {
        userId = user.getNodeId();
        screenName = user.getScreenName() == null ? "" : user.getScreenName();
    }

    public long getUserId() {
        return userId;
    }

    @NonNull
    public String getScreenName() {
        return screenName;
    }
}
