/*
 * Extends MutableLiveData so that an observer registered through newobserve or newobserveForever
 * gets only values set after it subscribed, unless a pending flag from setValue lets one older
 * value through. The caller's observer stays in mUnActivateObservers until the next setValue
 * clears that set, and a ZmObserver wrapper checks the set and mPending before forwarding. With
 * picture-in-picture caching on, deliveries during picture-in-picture are held back and recorded,
 * and leaving that mode re-sets the current value so held observers catch up. The time of the last
 * setValue is kept for ordering.
 */
package us.zoom.androidlib.mvvm;

import android.os.SystemClock;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAppUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

public class ZmMutableLiveData<T> extends MutableLiveData<T> {
    private static final String TAG = "ZmMutableLiveData";

    /**
     * Raw observers registered since the last setValue; while an observer is in this set, its
     * wrapper drops values unless mPending is set, which hides the value LiveData replays on
     * subscription.
     */
    public HashSet<Observer<? super T>> mUnActivateObservers = new HashSet<>();
    // 缓存画中画模式下的Observer
    private HashSet<Observer<? super T>> mCachePipObservers = new HashSet<>();
    /**
     * One flag shared by all wrappers: setValue sets it, and whichever wrapper first wins
     * compareAndSet consumes it, so at most one older value gets through per update.
     */
    public final AtomicBoolean mPending = new AtomicBoolean(false);
    // 最后更新时间
    private long mLastUpdateTime = -1;
    // 是否需要缓存画中画模式下的LiveData
    public final boolean mIsNeedCachePipMode;
    // 画中画模式下
    public boolean mIsInPictureInPictureMode = false;
    // 是否需要粘性属性
    public boolean mNeedSticky = false;

    /**
     * Returns -1 until the first setValue, then the elapsedRealtime in milliseconds of the latest
     * setValue, which ZmMutableLiveDataComparator sorts by.
     */
    public long getLastUpdateTime() {
        return mLastUpdateTime;
    }

    @Override
    public boolean hasActiveObservers() {
        if (!mIsNeedCachePipMode) {
            return super.hasActiveObservers();
        }

        // With caching on, picture-in-picture makes this false even when LiveData has active
        // observers.
        return !mIsInPictureInPictureMode && super.hasActiveObservers();
    }

    public boolean hasPipCache() {
        return !mCachePipObservers.isEmpty();
    }

    public boolean isNeedCachePipMode() {
        return mIsNeedCachePipMode;
    }

    /**
     * Records the caller's observer as not yet updated and subscribes a wrapper for it; keep the
     * returned ZmObserver, since newremoveObserver needs it to clear this bookkeeping.
     */
    public ZmObserver<T> newobserve(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        mUnActivateObservers.add(observer);
        ZmObserver<T> zmObserver = new ZmObserver<T>(observer) {
            @Override
            public void onChanged(T value) {
                if (!ZmAppUtils.isMainThread()) {
                    ZmExceptionDumpUtils.throwIllegalThreadStateException("observe onChanged");
                }

                // Delivers when a setValue has run since registration (the set was cleared) or a
                // pending value is claimed. Example: setNeedSticky(true), then setValue(v) with no
                // observers, then newobserve: mPending is true, so the replayed v is delivered
                // once and mPending drops to false.
                if (!mUnActivateObservers.contains(mInternalObserver) ||
                        mPending.compareAndSet(true, false)) {
                    if (mIsNeedCachePipMode) {
                        // In picture-in-picture the value is skipped and this wrapper recorded, so
                        // hasPipCache turns true and leaving the mode redelivers.
                        if (mIsInPictureInPictureMode) {
                            // 画中画模式下
                            mCachePipObservers.add(mInternalObserver);
                            return;
                        }

                        mCachePipObservers.remove(mInternalObserver);
                    }

                    try {
                        // Cleared again because the first test can pass without consuming
                        // mPending.
                        mPending.set(false);
                        mInternalObserver.onChanged(value);
                    } catch (RuntimeException e) {
                        ZmExceptionDumpUtils.throwRuntimeException(e);
                    }
                }
            }
        };
        observe(owner, zmObserver);
        return zmObserver;
    }

    /**
     * Same gate as newobserve but with no picture-in-picture caching; with no owner, the wrapper
     * stays until newremoveObserver.
     */
    public ZmObserver<T> newobserveForever(@NonNull Observer<? super T> observer) {
        mUnActivateObservers.add(observer);
        ZmObserver<T> zmObserver = new ZmObserver<T>(observer) {
            @Override
            public void onChanged(T value) {
                if (!ZmAppUtils.isMainThread()) {
                    ZmExceptionDumpUtils.throwIllegalThreadStateException("observeForever onChanged");
                }

                if (!mUnActivateObservers.contains(mInternalObserver) ||
                        mPending.compareAndSet(true, false)) {

                    try {
                        mPending.set(false);
                        mInternalObserver.onChanged(value);
                    } catch (RuntimeException e) {
                        ZmExceptionDumpUtils.throwRuntimeException(e);
                    }
                }
            }
        };
        observeForever(zmObserver);
        return zmObserver;
    }

    /**
     * Drops the raw observer, found through mInternalObserver, from both sets before unregistering
     * the wrapper.
     */
    public void newremoveObserver(@NonNull ZmObserver<? super T> observer) {
        mUnActivateObservers.remove(observer.mInternalObserver);

        if (mIsNeedCachePipMode) {
            mCachePipObservers.remove(observer.mInternalObserver);
        }

        super.removeObserver(observer);
    }

    @Override
    @MainThread
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        // Each registration turns stickiness off, so setNeedSticky(true) must be called again for
        // a later setValue with no observers to leave a pending value.
        mNeedSticky = false;
        super.observe(owner, observer);
    }

    @Override
    @MainThread
    public void observeForever(@NonNull Observer<? super T> observer) {
        mNeedSticky = false;
        super.observeForever(observer);
    }

    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        if (!mIsNeedCachePipMode && (mIsInPictureInPictureMode != isInPictureInPictureMode)) {
            return;
        }

        mIsInPictureInPictureMode = isInPictureInPictureMode;

        // 画中画模式退出则重新更新面板显示
        if (!isInPictureInPictureMode && hasObservers()) {
            // setValue clears mUnActivateObservers, so every wrapper passes its gate and each held
            // wrapper removes itself from the cache.
            if (hasPipCache()) {
                setValue(getValue());
            }
        }
    }

    @Override
    @MainThread
    public void postValue(T value) {
        // Only the main thread may call this; super.postValue still hands the value to setValue on
        // the main thread later.
        if (!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwRuntimeException(new IllegalThreadStateException("value=" + value));
        }

        ZMLog.d(TAG, "postValue mUnActivateObservers size=%d hasActiveObservers=%b", mUnActivateObservers.size(), hasActiveObservers());
        super.postValue(value);
    }

    @Override
    public void removeObservers(@NonNull LifecycleOwner owner) {
        ZmExceptionDumpUtils.throwRuntimeException(new RuntimeException("can not call removeObservers"));
        super.removeObservers(owner);
    }

    /**
     * 是否需要粘性属性
     */
    public void setNeedSticky(boolean needSticky) {
        mNeedSticky = needSticky;
    }

    @Override
    @MainThread
    public void setValue(@Nullable T value) {
        ZMLog.d(TAG, "setValue mUnActivateObservers size=%d hasActiveObservers=%b", mUnActivateObservers.size(), hasActiveObservers());

        // Mark a pending value so that observers registered before this update still receive it.
        if (hasObservers() || mNeedSticky) {
            mPending.set(true);
        }

        // Clearing before super.setValue lets every wrapper registered so far accept this value.
        mUnActivateObservers.clear();
        mLastUpdateTime = SystemClock.elapsedRealtime();
        super.setValue(value);
    }

    /**
     * currentInPipMode sets the starting mode, since later changes arrive only through
     * onPictureInPictureModeChanged.
     */
    public ZmMutableLiveData(boolean isNeedCachePipMode, boolean currentInPipMode) {
        mIsNeedCachePipMode = isNeedCachePipMode;
        mIsInPictureInPictureMode = currentInPipMode;
    }

    public ZmMutableLiveData(T vaule, boolean isNeedCachePipMode, boolean currentInPipMode) {
        super(vaule);
        mIsNeedCachePipMode = isNeedCachePipMode;
        mIsInPictureInPictureMode = currentInPipMode;
    }

    /**
     * Caching off and the mode starts outside picture-in-picture.
     */
    public ZmMutableLiveData() {
        mIsNeedCachePipMode = false;
    }
}
