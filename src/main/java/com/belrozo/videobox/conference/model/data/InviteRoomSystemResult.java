/*
 * Immutable result of inviting a room system, holding a success flag, a name, an IP, an E.164
 * number, a type and an encryption type. The three strings are nullable and stored as given, with
 * no check against the result flag. Any of them may be null whether or not the invitation
 * succeeded. toString quotes each string and prints null for a missing one.
 */
package com.belrozo.videobox.conference.model.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class InviteRoomSystemResult {

    private final boolean result;

    @Nullable
    private final String name;

    @Nullable
    private final String ip;

    @Nullable
    private final String e164num;

    /**
     * Unlike the strings, the two int fields can never be absent; they hold whatever the producer
     * passed, with no range check here.
     */
    private final int type;

    private final int encryptedType;

    public InviteRoomSystemResult(boolean result,
                                  @Nullable String name,
                                  @Nullable String ip,
                                  @Nullable String e164num,
                                  int type, int encryptedType) {
        this.result = result;
        this.name = name;
        this.ip = ip;
        this.e164num = e164num;
        this.type = type;
        this.encryptedType = encryptedType;
    }

    @Nullable
    public String getE164num() {
        return e164num;
    }

    public int getEncryptedType() {
        return encryptedType;
    }

    @Nullable
    public String getIp() {
        return ip;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isResult() {
        return result;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZmInviteRoomSystemResult{" +
                "result=" + result +
                ", name='" + name + '\'' +
                ", ip='" + ip + '\'' +
                ", e164num='" + e164num + '\'' +
                ", type=" + type +
                ", encrypted_type=" + encryptedType +
                '}';
    }
}
