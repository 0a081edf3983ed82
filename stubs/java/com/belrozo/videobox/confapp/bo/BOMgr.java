// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.confapp.bo;

import com.belrozo.videobox.conf.status.mgr.ConfMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.jni.CmmMasterUserList;
import com.belrozo.videobox.conference.viewmodel.model.data.BoStartRequestInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The meeting's breakout rooms. The host's side (create rooms, assign users, let participants choose, start) is
 * played by its callers, as no host peer exists; starting invites each assigned user to the room (BOUI reports it),
 * and the local user joins and leaves rooms.
 */
public class BOMgr {
    /** BO control statuses as the library reads them: not started 0, started 2. */
    public static final int BO_STATUS_STARTED = 2;
    private final List<BOObject> mRooms = new ArrayList<>();
    private int mStatus;
    private boolean mCanSelect;
    private BOObject mMyRoom;
    /** The main meeting's users. */
    public CmmMasterUserList getMasterConfUserList() { return new CmmMasterUserList(ConfMgr.getConfInst().getUserList()); }
    public BOObject createBO(String name) { BOObject room = new BOObject("bo" + (mRooms.size() + 1), name); mRooms.add(room); return room; }
    public void setCanSelectBO(boolean on) { mCanSelect = on; }
    public boolean isCanSelectBO() { return mCanSelect && mStatus == BO_STATUS_STARTED; }
    public void startBO() {
        mStatus = BO_STATUS_STARTED;
        BOObject mine = getMyAssignedBO();
        CmmUser host = ConfMgr.getConfInst().getUserList().getHostUser();
        if (mine != null) BOUI.getInstance().onStartRequestReceived(new BoStartRequestInfo(mine, host == null ? 0 : host.getNodeId()));
        BOUI.getInstance().onBOStatusChanged();
    }
    /** The host's side: renames the room; once the rooms started, the UI hears of it. */
    public void renameBO(String bid, String name) {
        BOObject room = getBOByBid(bid);
        if (room == null) return;
        room.setMeetingName(name);
        if (mStatus == BO_STATUS_STARTED) BOUI.getInstance().onBOTitleChanged(Collections.singletonList(bid));
    }
    public int getBOControlStatus() { return mStatus; }
    public int getBOCount() { return mRooms.size(); }
    public BOObject getBOAt(int index) { return index >= 0 && index < mRooms.size() ? mRooms.get(index) : null; }
    public BOObject getBOByBid(String bid) { for (BOObject room : mRooms) if (room.getBID().equals(bid)) return room; return null; }
    /** The room I am in, else the one I am assigned to. */
    public BOObject getMyAssignedBO() {
        CmmUser me = ConfMgr.getConfInst().getMyself();
        if (mMyRoom != null || me == null) return mMyRoom;
        for (BOObject room : mRooms) if (room.isUserAssigned(me.getNodeId())) return room;
        return null;
    }
    public boolean isInBO() { return mMyRoom != null; }
    /** Moves me into the started rooms' room of the id; the UI hears of it. */
    public boolean joinBO(String bid) {
        BOObject room = getBOByBid(bid);
        if (room == null || mStatus != BO_STATUS_STARTED) return false;
        mMyRoom = room;
        BOUI.getInstance().onBOStatusChanged();
        return true;
    }
    /** Back from my room to the main meeting. */
    public boolean leaveBO() {
        if (mMyRoom == null) return false;
        mMyRoom = null;
        BOUI.getInstance().onBOStatusChanged();
        return true;
    }
}
