package com.belrozo.videobox.view.mm;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;

/**
 * A chat session as the chat lists show it: its id and title.
 */
public class ChatSessionItem {
    @NonNull
    private final String sessionId;
    @NonNull
    private final String title;

    public ChatSessionItem(@NonNull String sessionId, @NonNull String title) {
        this.sessionId = sessionId;
        this.title = title;
    }

    /** The item of a session; a group session takes the group's name, others the session id. */
    @Nullable
    public static ChatSessionItem fromSession(@NonNull ZoomChatSession session, @NonNull ZoomMessenger messenger,
                                              @NonNull Context context, boolean checkGroup) {
        String sessionId = String.valueOf(session.getSessionId());
        String title = sessionId;
        if (checkGroup && session.isGroup()) {
            ZoomGroup group = messenger.getGroupById(sessionId);
            String name = group == null ? null : group.getGroupDisplayName(context);
            if (name != null) {
                title = name;
            }
        }
        return new ChatSessionItem(sessionId, title);
    }

    @NonNull
    public String getSessionId() {
        return sessionId;
    }

    @NonNull
    public String getTitle() {
        return title;
    }
}
