/*
 * Wraps a caller's Observer so the LiveData classes here can gate delivery and find the caller's
 * observer again in their sets.
 */
package us.zoom.androidlib.mvvm;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

public abstract class ZmObserver<T> implements Observer<T> {

    @NonNull
    public final Observer<? super T> mInternalObserver;

    public ZmObserver(@NonNull Observer<? super T> observer) {
        mInternalObserver = observer;
    }
}
