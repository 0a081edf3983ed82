/*
 * Abstract base that adds weak references to two targets to the active-video contract.
 */
package com.belrozo.videobox.conference.viewmodel.model.sink;

public abstract class ActiveVideoUiHolder<T, V> extends WeakTargetHolder<T, V> implements ActiveVideoUi{

}
