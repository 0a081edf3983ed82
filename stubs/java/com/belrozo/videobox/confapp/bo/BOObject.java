// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.confapp.bo;

import java.util.ArrayList;
import java.util.List;

/** A breakout room: its id, its name and the users the host assigned to it. */
public class BOObject {
    private final String mBid;
    private String mName;
    private final List<Long> mAssigned = new ArrayList<>();
    public BOObject(String bid, String name) { mBid = bid; mName = name; }
    public String getBID() { return mBid; }
    public String getMeetingName() { return mName; }
    void setMeetingName(String name) { mName = name; }
    /** The host's side: assigns the user to this room. */
    public void assignUser(long nodeId) { mAssigned.add(nodeId); }
    public boolean isUserAssigned(long nodeId) { return mAssigned.contains(nodeId); }
}
