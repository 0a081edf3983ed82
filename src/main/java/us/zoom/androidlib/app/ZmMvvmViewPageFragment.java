package us.zoom.androidlib.app;

import androidx.annotation.NonNull;

/**
 * A fragment shown as a page: it is really resumed only while its page is shown and the fragment
 * is resumed, and really paused when either ends. performPageResume / performPageStop return
 * whether the state changed.
 */
public abstract class ZmMvvmViewPageFragment extends ZMFragment {
    /** True between a real resume and the next real pause. */
    protected boolean mResumed;

    @NonNull
    public abstract String getTAG();

    @Override
    public void onResume() {
        super.onResume();
        performPageResume();
    }

    @Override
    public void onPause() {
        performPageStop();
        super.onPause();
    }

    public boolean performPageResume() {
        if (mResumed || !isResumed()) {
            return false;
        }
        mResumed = true;
        onRealResume();
        return true;
    }

    public boolean performPageStop() {
        if (!mResumed) {
            return false;
        }
        mResumed = false;
        onRealPause();
        return true;
    }

    public void onRealResume() {
    }

    public void onRealPause() {
    }
}
