/*
 * A ViewModel that fulfils ViewModelLifecycle by logging each callback under the subclass tag;
 * subclasses override callbacks to add behavior, and onCleared still runs ViewModel cleanup first.
 */
package us.zoom.androidlib.mvvm.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModel;

import us.zoom.androidlib.mvvm.data.ViewModelLifecycle;
import us.zoom.androidlib.util.ZMLog;

public abstract class ZmBaseViewModel extends ViewModel implements ViewModelLifecycle {

    @NonNull
    public abstract String getTag();

    @Override
    public void onAny(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        // Logs the owner's class name and the event name; a null owner or event throws here.
        ZMLog.d(getTag(), "onAny owner=%s event=%s", lifecycleOwner.getClass().getName(), event.name());
    }

    @Override
    public void onCleared() {
        // ViewModel cleanup runs before the log line.
        super.onCleared();
        ZMLog.d(getTag(), "onCleared");
    }

    @Override
    public void onCreate() {
        ZMLog.d(getTag(), "onCreate");
    }

    @Override
    public void onDestroy() {
        ZMLog.d(getTag(), "onDestroy");
    }

    @Override
    public void onPause() {
        ZMLog.d(getTag(), "onPause");
    }

    @Override
    public void onResume() {
        ZMLog.d(getTag(), "onResume");
    }

    @Override
    public void onStart() {
        ZMLog.d(getTag(), "onStart");
    }

    @Override
    public void onStop() {
        ZMLog.d(getTag(), "onStop");
    }
}
