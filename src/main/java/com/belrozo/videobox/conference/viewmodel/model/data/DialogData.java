/*
 * Pairs a non-null ZmDialogFragmentType with an optional payload of type T. The type is fixed at
 * construction, and only the two-argument constructor sets the value.
 */
package com.belrozo.videobox.conference.viewmodel.model.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.ZmDialogFragmentType;

public class DialogData<T> {
    @NonNull
    private final ZmDialogFragmentType type;
    @Nullable
    private T value;

    /**
     * With this constructor the value stays null, so getValue returns null.
     */
    public DialogData(@NonNull ZmDialogFragmentType zmDialogFragmentType) {
        this.type = zmDialogFragmentType;
    }

    @Nullable
    public T getValue() {
        return this.value;
    }

    @NonNull
    public ZmDialogFragmentType getType() {
        return this.type;
    }

    public DialogData(@NonNull ZmDialogFragmentType zmDialogFragmentType, @Nullable T value) {
        this.type = zmDialogFragmentType;
        this.value = value;
    }
}
