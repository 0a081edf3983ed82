/*
 * Immutable pairing of a non-null RoomDevice with an int position, exposed both as public final
 * fields and through getters.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

import androidx.annotation.NonNull;

import com.belrozo.videobox.ptapp.RoomDevice;

public class RoomDeviceEntry {
    @NonNull
    public final RoomDevice device;
    public final int position;

    public RoomDeviceEntry(@NonNull RoomDevice roomDevice, int position) {
        this.device = roomDevice;
        this.position = position;
    }

    @NonNull
    public RoomDevice getDevice() {
        return this.device;
    }

    public int getPosition() {
        return this.position;
    }
}
