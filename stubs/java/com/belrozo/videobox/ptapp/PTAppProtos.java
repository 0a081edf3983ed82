// Stand-in for the meeting engine's protobuf message classes: plain data holders.
package com.belrozo.videobox.ptapp;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import us.google.protobuf.InvalidProtocolBufferException;

public class PTAppProtos {
    public static class InvitationItem implements Serializable {
        private String mFromUserScreenName;
        private boolean mIsTimeOut;
        private long mMeetingNumber;
        private CharSequence mPbxCallId;
        public String getFromUserScreenName() { return mFromUserScreenName; }
        public boolean getIsTimeOut() { return mIsTimeOut; }
        public long getMeetingNumber() { return mMeetingNumber; }
        public CharSequence getPbxCallId() { return mPbxCallId; }
        public static PTAppProtos.InvitationItem parseFrom(Object a0) throws InvalidProtocolBufferException { try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream((byte[]) a0))) { return (PTAppProtos.InvitationItem) in.readObject(); } catch (IOException | ClassNotFoundException | ClassCastException e) { throw new InvalidProtocolBufferException(String.valueOf(e)); } }
        public byte[] toByteArray() { ByteArrayOutputStream bytes = new ByteArrayOutputStream(); try (ObjectOutputStream out = new ObjectOutputStream(bytes)) { out.writeObject(this); } catch (IOException e) { throw new IllegalStateException(e); } return bytes.toByteArray(); }
    }
    public static class InAppBilling implements Serializable {
        private List<PTAppProtos.InAppSubscription> mAvailableSubscriptionList;
        private String mObfuscatedAccountId;
        public List<PTAppProtos.InAppSubscription> getAvailableSubscriptionList() { return mAvailableSubscriptionList; }
        public String getObfuscatedAccountId() { return mObfuscatedAccountId; }
    }
    public static class InAppBillingPush implements Serializable {
    }
    public static class MakeGroupResult implements Serializable {
        private String mReqID;
        private boolean mResult;
        private String mReusableGroupId;
        private boolean mValid;
        public String getReqID() { return mReqID; }
        public boolean getResult() { return mResult; }
        public String getReusableGroupId() { return mReusableGroupId; }
        public boolean getValid() { return mValid; }
    }
    public static class InAppSubscription implements Serializable {
        private int mBillingCycle;
        private String mSubscriptionId;
        public int getBillingCycle() { return mBillingCycle; }
        public String getSubscriptionId() { return mSubscriptionId; }
    }
    public static class MeetCardPostRequestInfo implements Serializable {
        private String mMeetCardMsgId;
        private String mNewMucName;
        private int mPostType;
        private String mSelectGroupJid;
        private String mSelectPeerJid;
        public static PTAppProtos.MeetCardPostRequestInfo.Builder newBuilder() { return null; }
        public static class Builder {
            private final PTAppProtos.MeetCardPostRequestInfo mMessage = new PTAppProtos.MeetCardPostRequestInfo();
            public PTAppProtos.MeetCardPostRequestInfo build() { return mMessage; }
            public PTAppProtos.MeetCardPostRequestInfo.Builder setMeetCardMsgId(String a0) { mMessage.mMeetCardMsgId = a0; return this; }
            public PTAppProtos.MeetCardPostRequestInfo.Builder setNewMucName(String a0) { mMessage.mNewMucName = a0; return this; }
            public PTAppProtos.MeetCardPostRequestInfo.Builder setPostType(int a0) { mMessage.mPostType = a0; return this; }
            public PTAppProtos.MeetCardPostRequestInfo.Builder setSelectGroupJid(String a0) { mMessage.mSelectGroupJid = a0; return this; }
            public PTAppProtos.MeetCardPostRequestInfo.Builder setSelectPeerJid(String a0) { mMessage.mSelectPeerJid = a0; return this; }
        }
    }
}
