/*
 * Pairs a ZmRenderOperationType with a payload of any type T. Both fields are final and annotated
 * non-null, so neither reference can be reassigned after construction, though the payload object
 * itself may still be mutable.
 */
package com.belrozo.videobox.conference.viewmodel.model.proxy.handler;

import androidx.annotation.NonNull;

public class RenderOperationValue<T> {
    @NonNull
    private final ZmRenderOperationType operationType;
    @NonNull
    private final T value;

    public RenderOperationValue(@NonNull ZmRenderOperationType operationType, @NonNull T value) {
        this.operationType = operationType;
        this.value = value;
    }

    @NonNull
    public ZmRenderOperationType getOperationType() {
        return operationType;
    }

    @NonNull
    public T getValue() {
        return value;
    }
}
