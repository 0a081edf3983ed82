/*
 * Chat message record holding sender and receiver ids with their display names, the content, a
 * time and an encryption flag, plus two derived values. getSenderAvatarPath resolves the sender id
 * through the conference user manager at call time. Its answer therefore follows the current user
 * list, not the state when the message was built. getShortContent gives a display version of the
 * content, capped with TextTruncator once it exceeds 128 characters.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.TextTruncator;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conf.status.mgr.ConfMgr;

import us.zoom.androidlib.utils.ZmStringUtils;

public class ChatMessage {

    private boolean encrypted;

    @Nullable
    private final String msgId;

    private final long sender;

    @Nullable
    private final String senderDisplayName;

    private final long receiver;

    @Nullable
    private final String receiverDisplayName;

    @Nullable
    private final String content;

    private final long time;

    public ChatMessage(boolean encrypted, @Nullable String msgId, long sender,
                       @Nullable String senderDisplayName, long receiver,
                       @Nullable String receiverDisplayName, @Nullable String content,
                       long time) {
        this.encrypted = encrypted;
        this.msgId = msgId;
        this.sender = sender;
        this.senderDisplayName = senderDisplayName;
        this.receiver = receiver;
        this.receiverDisplayName = receiverDisplayName;
        this.content = content;
        this.time = time;
    }

    @NonNull
    public String getSenderAvatarPath() {
        // The lookup through the ConfMgr singleton runs on each call; if no user matches the
        // sender id, an empty path is returned instead of null.
        CmmUser user = ConfMgr.getInstance().getUserMgr().getUserById(sender);
        return user != null ? ZmStringUtils.safeString(user.getSmallPicPath()) : "";
    }

    @Nullable
    public String getContent() {
        return content;
    }

    @Nullable
    public String getMsgId() {
        return msgId;
    }

    public long getReceiver() {
        return receiver;
    }

    @Nullable
    public String getReceiverDisplayName() {
        return receiverDisplayName;
    }

    public long getSender() {
        return sender;
    }

    @Nullable
    public String getSenderDisplayName() {
        return senderDisplayName;
    }

    @NonNull
    public String getShortContent() {
        // The content passes through safeString before its length is read, and the method's result
        // is declared non-null.
        String content = ZmStringUtils.safeString(this.content);
        // Content of up to 128 characters is returned as is. For example, a 100-character message
        // comes back unchanged, while a 200-character one goes to the truncator.
        if (content.length() <= 128) {
            return content;
        }
        // Each call builds a fresh StringBuilder and passes it to the truncator with the range 0
        // to 128 and an ellipsis marker.
        StringBuilder builder = new StringBuilder();
        return TextTruncator.truncate(content, 0, 128, builder, "...");
    }

    public long getTime() {
        return time;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmChatMessage{" +
                "mMsgID='" + msgId + '\'' +
                ", mSender=" + sender +
                ", mSenderDisplayName='" + senderDisplayName + '\'' +
                ", mReceiver=" + receiver +
                ", mReceiverDisplayName='" + receiverDisplayName + '\'' +
                ", mContent='" + content + '\'' +
                ", mTime=" + time +
                '}';
    }
}
