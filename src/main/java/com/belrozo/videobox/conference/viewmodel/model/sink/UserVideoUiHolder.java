package com.belrozo.videobox.conference.viewmodel.model.sink;

/**
 * Weak two-target holder that subclasses complete as a UserVideoUi.
 */
public abstract class UserVideoUiHolder<T, V> extends WeakTargetHolder<T, V> implements UserVideoUi{

}
