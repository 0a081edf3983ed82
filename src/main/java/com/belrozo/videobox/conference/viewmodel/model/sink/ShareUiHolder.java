/*
 * Abstract base that adds weak references to two targets to the share-view contract.
 */
package com.belrozo.videobox.conference.viewmodel.model.sink;

public abstract class ShareUiHolder<T, V> extends WeakTargetHolder<T, V> implements UserShareUi{

}
