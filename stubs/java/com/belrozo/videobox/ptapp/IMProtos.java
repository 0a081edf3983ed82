// Stand-in for the meeting engine's protobuf message classes: plain data holders.
package com.belrozo.videobox.ptapp;

import java.io.Serializable;

public class IMProtos {
    public static class FileIntegrationShareInfo implements Serializable {
        private String mFileName;
        public String getFileName() { return mFileName; }
    }
    public static class FileFilterSearchResults implements Serializable {
    }
    public static class GroupProperty implements Serializable {
        private boolean mIsMuc, mIsPublic, mIsRestrictSameOrg, mIsNewMemberCanSeeMessageHistory, mIsExternalUsersCanAddExternalUsers;
        private int mAnnounceType;
        private java.util.List<String> mAnnouncersList = new java.util.ArrayList<>();
        public boolean getIsMuc() { return mIsMuc; }
        public boolean getIsPublic() { return mIsPublic; }
        public boolean getIsRestrictSameOrg() { return mIsRestrictSameOrg; }
        public boolean getIsNewMemberCanSeeMessageHistory() { return mIsNewMemberCanSeeMessageHistory; }
        public boolean getIsExternalUsersCanAddExternalUsers() { return mIsExternalUsersCanAddExternalUsers; }
        public int getAnnounceType() { return mAnnounceType; }
        public java.util.List<String> getAnnouncersList() { return mAnnouncersList; }
    }
}
