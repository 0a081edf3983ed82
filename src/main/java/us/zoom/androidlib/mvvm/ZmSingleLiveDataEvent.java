/*
 * Turns ZmMutableLiveData into a one-shot event: each setValue made while observed or sticky
 * raises mPending, and the first wrapper from newobserve to see it consumes it, so one lifecycle
 * observer handles each event. During picture-in-picture with caching, the wrapper returns without
 * consuming, so the flag survives; hasPipCache then reports true, and leaving the mode re-sets the
 * last value.
 */
package us.zoom.androidlib.mvvm;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import us.zoom.androidlib.utils.ZmAppUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

public class ZmSingleLiveDataEvent<T> extends us.zoom.androidlib.mvvm.ZmMutableLiveData<T> {

    @Override
    public boolean hasPipCache() {
        // An event left unconsumed counts as cached, which is what lets
        // onPictureInPictureModeChanged redeliver it.
        return mPending.get();
    }

    @Override
    @MainThread
    public ZmObserver<T> newobserve(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        ZmObserver<T> zmObserver = new ZmObserver<T>(observer) {
            @Override
            public void onChanged(T t) {
                if (!ZmAppUtils.isMainThread()) {
                    ZmExceptionDumpUtils.throwIllegalThreadStateException("observe onChanged");
                }

                if (mIsNeedCachePipMode && mIsInPictureInPictureMode) {
                    // 画中画模式下，数据只保留最后一次value
                    return;
                }

                // Example: two observers and one setValue; the first wrapper called flips mPending
                // to false and forwards, and the second sees false and drops it.
                if (mPending.compareAndSet(true, false)) {
                    try {
                        mInternalObserver.onChanged(t);
                    } catch (RuntimeException e) {
                        ZmExceptionDumpUtils.throwRuntimeException(e);
                    }
                }
            }
        };
        super.observe(owner, zmObserver);
        return zmObserver;
    }

    public ZmSingleLiveDataEvent(boolean isNeedCachePipMode, boolean currentInPipMode) {
        super(isNeedCachePipMode, currentInPipMode);
    }

    public ZmSingleLiveDataEvent(T vaule, boolean isNeedCachePipMode, boolean currentInPipMode) {
        super(vaule, isNeedCachePipMode, currentInPipMode);
    }

    public ZmSingleLiveDataEvent() {
    }
}
