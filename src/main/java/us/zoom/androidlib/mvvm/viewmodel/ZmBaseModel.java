/*
 * Base for models tied to a view model: the reference given at construction is held until
 * onCleared drops it, logging under the subclass tag.
 */
package us.zoom.androidlib.mvvm.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.androidlib.util.ZMLog;

public abstract class ZmBaseModel {

    @NonNull
    abstract public String getTag();

    @Nullable
    private ZmBaseViewModel mViewModel;

    public ZmBaseModel(@NonNull ZmBaseViewModel viewModel) {
        mViewModel = viewModel;
    }

    /**
     * Releases the reference to the view model.
     */
    public void onCleared() {
        ZMLog.d(getTag(), "onCleared");
        mViewModel = null;
    }
}
