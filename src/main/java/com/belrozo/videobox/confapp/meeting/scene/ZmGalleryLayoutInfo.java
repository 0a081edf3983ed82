package com.belrozo.videobox.confapp.meeting.scene;

/**
 * Filled in by the gallery layout: how many videos fit, and the users shown.
 */
public class ZmGalleryLayoutInfo {
    private int count;
    private long[] activeUsers = new long[0];

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setActiveUsers(long[] activeUsers) {
        this.activeUsers = activeUsers;
    }

    /**
     * The user shown at the given position (1 for the first), or 0.
     */
    public long getActiveUser(int position) {
        return position >= 1 && position <= activeUsers.length ? activeUsers[position - 1] : 0;
    }
}
