/*
 * Abstract base that adds weak references to two targets to the thumbnail contract.
 */
package com.belrozo.videobox.conference.viewmodel.model.sink;

public abstract class ThumbnailUiHolder<T, V> extends WeakTargetHolder<T, V> implements ThumbnailUi{

}
