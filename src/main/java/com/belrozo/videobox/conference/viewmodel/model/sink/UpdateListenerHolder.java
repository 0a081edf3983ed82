/*
 * Abstract base that adds weak references to two targets to the update callback.
 */
package com.belrozo.videobox.conference.viewmodel.model.sink;

public abstract class UpdateListenerHolder<T, V> extends WeakTargetHolder<T, V> implements UpdateListener {
}
