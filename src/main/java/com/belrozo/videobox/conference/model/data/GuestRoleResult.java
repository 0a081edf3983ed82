package com.belrozo.videobox.conference.model.data;

/**
 * The answer to the check of the user's guest role: whether it was verified, and whether the user
 * is in the waiting room.
 */
public class GuestRoleResult {
    private final boolean verified;
    private final boolean inWaitingRoom;

    public GuestRoleResult(boolean verified, boolean inWaitingRoom) {
        this.verified = verified;
        this.inWaitingRoom = inWaitingRoom;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isInWaitingRoom() {
        return inWaitingRoom;
    }
}
