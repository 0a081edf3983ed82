/*
 * Keeps a map of named view models that subclasses add and remove on the main thread, logging each
 * call under the subclass tag.
 */
package us.zoom.androidlib.mvvm.viewmodel;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import java.util.HashMap;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAppUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

public abstract class ZmBaseViewModelMgr {

    private HashMap<String, ZmBaseViewModel> mViewModels = new HashMap<>();

    @NonNull
    public abstract String getTag();

    @MainThread
    public void addViewModel(@NonNull String key, @NonNull ZmBaseViewModel viewModel) {

        // Logging runs before the thread check, so calls from other threads are still logged.
        ZMLog.d(getTag(), "addViewModel key=%s viewModel=%s", key, viewModel.getTag());

        if(!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwIllegalThreadStateException("addViewModel");
        }

        // A key already present is replaced by the new view model.
        mViewModels.put(key, viewModel);
    }

    @MainThread
    public void removeViewModel(@NonNull String key) {
        ZMLog.d(getTag(), "removeViewModel key=%s", key);

        if(!ZmAppUtils.isMainThread()) {
            ZmExceptionDumpUtils.throwIllegalThreadStateException("removeViewModel");
        }

        // Removing a key that is absent changes nothing.
        mViewModels.remove(key);
    }
}
