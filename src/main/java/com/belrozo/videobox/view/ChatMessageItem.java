package com.belrozo.videobox.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.confapp.ConfChatMessage;

/**
 * A message of the meeting chat as the chat lists it: its sender, receiver, kind and text.
 */
public class ChatMessageItem {
    @NonNull
    public final String msgId;
    @Nullable
    public String senderName;
    @Nullable
    public String receiverName;
    public long receiverId;
    public int msgType;
    @Nullable
    public String content;
    public final boolean isComeFromPanelist;

    private ChatMessageItem(@NonNull String msgId, boolean isComeFromPanelist) {
        this.msgId = msgId;
        this.isComeFromPanelist = isComeFromPanelist;
    }

    /** The item of the meeting's chat message with that id; null when the meeting has none. */
    @Nullable
    public static ChatMessageItem create(@Nullable String msgId, boolean isComeFromPanelist) {
        if (msgId == null) {
            return null;
        }
        for (ConfChatMessage message : ConfMgr.getConfInst().getChatMessages()) {
            if (msgId.equals(message.getMsgID())) {
                ChatMessageItem item = new ChatMessageItem(msgId, isComeFromPanelist);
                item.senderName = message.getSenderDisplayName();
                item.receiverName = message.getReceiverDisplayName();
                item.receiverId = message.getReceiverID();
                item.msgType = message.getMsgType();
                item.content = message.getContent();
                return item;
            }
        }
        return null;
    }
}
