package com.belrozo.videobox.confapp.meeting;

import androidx.annotation.NonNull;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.view.UserListItem;

/**
 * A user the host may hand the host role to before leaving; one of the list is selected.
 */
public class SelectHostItem extends UserListItem {
    private boolean selected;

    public SelectHostItem(@NonNull CmmUser user) {
        super(user);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelect(boolean selected) {
        this.selected = selected;
    }
}
