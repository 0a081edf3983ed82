/*
 * Immutable pairing of an expanded flag with a non-null LinkedList of ChatMessage entries, held in
 * the users field.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.model.data.ChatMessage;

import java.util.LinkedList;

public class UserListInfo {
    private final boolean expanded;
    @NonNull
    private final LinkedList<ChatMessage> users;

    public UserListInfo(boolean expanded, @NonNull LinkedList<ChatMessage> linkedList) {
        this.expanded = expanded;
        this.users = linkedList;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    @NonNull
    public LinkedList<ChatMessage> getUsers() {
        return this.users;
    }

    public boolean isExpanded() {
        return this.expanded;
    }
}
