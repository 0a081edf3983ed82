/*
 * Keeps weak references to two independent targets of types T and V, so holding them does not stop
 * either one from being garbage collected. Each getter returns null once its target has been
 * cleared or collected.
 */
package com.belrozo.videobox.conference.viewmodel.model.sink;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

public class WeakTargetHolder<T, V> {
    @Nullable
    private WeakReference<T> target;

    @Nullable
    private WeakReference<V> targetV;

    public void setTarget(@Nullable T target) {
        // A null target is reported through ZmExceptionDumpUtils; if that call returns, the
        // previous target stays in place.
        if (target == null) {
            ZmExceptionDumpUtils.throwNullPointException("setTarget");
            return;
        }
        if (this.target == null) {
            this.target = new WeakReference<>(target);
        } else {
            this.target.clear();
            this.target = new WeakReference<T>(target);
        }
    }

    public void setTargetV(@Nullable V targetV) {
        if (targetV == null) {
            ZmExceptionDumpUtils.throwNullPointException("setTargetV");
            return;
        }
        if (this.targetV == null) {
            this.targetV = new WeakReference<>(targetV);
        } else {
            this.targetV.clear();
            this.targetV = new WeakReference<>(targetV);
        }
    }

    @Nullable
    public V getTargetV() {
        return targetV == null ? null : targetV.get();
    }

    @Nullable
    public T getTarget() {
        return target == null ? null : target.get();
    }

    /**
     * Clears both references but keeps the WeakReference objects, so the getters return null and a
     * later setter still replaces them.
     */
    public void clear() {
        if (target != null) {
            target.clear();
        }
        if (targetV != null) {
            targetV.clear();
        }

    }
}
