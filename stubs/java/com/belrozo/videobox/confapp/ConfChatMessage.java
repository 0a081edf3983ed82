// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.confapp;

public class ConfChatMessage {
    private final String mSenderName;
    private final String mContent;
    private final String mMsgId = java.util.UUID.randomUUID().toString();
    public ConfChatMessage(String senderName, String content) { mSenderName = senderName; mContent = content; }
    public String getContent() { return mContent; }
    public String getMsgID() { return mMsgId; }
    public int getMsgType() { return 0; }
    public String getReceiverDisplayName() { return ""; }
    public long getReceiverID() { return 0; }
    public String getSenderDisplayName() { return mSenderName; }
}
