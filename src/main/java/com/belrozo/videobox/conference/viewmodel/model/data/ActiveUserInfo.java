/*
 * Tracks two user ids for each integer instance type: the active speaker and the active user, each
 * kept in its own sparse map. A key with no entry reads as 0. Setters log the whole state before
 * and after each write. The static diff helpers compare one key between two snapshots, and
 * clearUsers empties both maps together.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

import android.util.SparseLongArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.util.ZMLog;

public class ActiveUserInfo {
    private static final String TAG = "ZmActiveUserInfo";
    @NonNull
    private SparseLongArray activeSpeakerUsers = new SparseLongArray();
    @NonNull
    private SparseLongArray activeUsers = new SparseLongArray();

    /**
     * Returns info's speaker id wrapped with the key when it differs from other's, else null. For
     * example, info holding 5 while other has no entry (read as 0) gives (instType, 5). If neither
     * has an entry, both read 0 and the result is null.
     */
    @Nullable
    public static UserInstTypeInfo diffActiveSpeakerUser(int instType, @NonNull ActiveUserInfo info, @NonNull ActiveUserInfo other) {
        long activeSpeakerUser = info.getActiveSpeakerUser(instType);
        if (activeSpeakerUser != other.getActiveSpeakerUser(instType)) {
            return new UserInstTypeInfo(instType, activeSpeakerUser);
        }
        return null;
    }

    /**
     * Same comparison as above, made against the active user map. The id in the result always
     * comes from info, never from other.
     */
    @Nullable
    public static UserInstTypeInfo diffActiveUser(int instType, @NonNull ActiveUserInfo info, @NonNull ActiveUserInfo other) {
        long activeUser = info.getActiveUser(instType);
        if (activeUser != other.getActiveUser(instType)) {
            return new UserInstTypeInfo(instType, activeUser);
        }
        return null;
    }

    @Override
    @NonNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ZmActiveUserInfo{mActiveSpeakerUsers=");
        sb.append(this.activeSpeakerUsers.toString());
        sb.append(", mActiveUsers=");
        sb.append(this.activeUsers.toString());
        sb.append('}');
        return sb.toString();
    }

    public long getActiveSpeakerUser(int instType) {
        return this.activeSpeakerUsers.get(instType, 0L);
    }

    public long getActiveUser(int instType) {
        return this.activeUsers.get(instType, 0L);
    }

    public void setActiveSpeakerUser(int instType, long userId) {
        ZMLog.d(TAG, "setActiveSpeakerUser before activeUserInfo=%s", toString());
        this.activeSpeakerUsers.put(instType, userId);
        ZMLog.d(TAG, "setActiveSpeakerUser after activeUserInfo=%s", toString());
    }

    public void setActiveUser(int instType, long userId) {
        ZMLog.d(TAG, "setActiveUser before activeUserInfo=%s", toString());
        this.activeUsers.put(instType, userId);
        ZMLog.d(TAG, "setActiveUser after activeUserInfo=%s", toString());
    }

    public void clearUsers() {
        this.activeSpeakerUsers.clear();
        this.activeUsers.clear();
    }
}
