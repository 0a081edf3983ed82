package us.zoom.androidlib.app;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.util.EventTaskManager;

/**
 * Base fragment of the library, with an event task manager that runs queued actions while the
 * fragment is resumed.
 */
public class ZMFragment extends Fragment implements IUIElement {
    @Nullable
    private EventTaskManager mEventTaskManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventTaskManager = EventTaskManager.obtain(retainKey(this), this, savedInstanceState != null);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mEventTaskManager != null) {
            mEventTaskManager.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mEventTaskManager != null) {
            mEventTaskManager.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventTaskManager != null) {
            if (getActivity() != null && getActivity().isChangingConfigurations()) {
                mEventTaskManager.retain(retainKey(this));
            } else {
                mEventTaskManager.onDestroy();
            }
        }
    }

    /**
     * The fragment manager of a kind: 0 the activity's, 1 the parent's (the one this fragment is
     * in), 2 the child one (for fragments in this fragment's views); null when not attached.
     */
    @Nullable
    public FragmentManager getFragmentManagerByType(int type) {
        return fragmentManagerOf(this, type);
    }

    /** Key of a fragment's event task manager across its recreation: its class and tag. */
    @NonNull
    static String retainKey(@NonNull Fragment fragment) {
        return fragment.getClass().getName() + "#" + fragment.getTag();
    }

    @Nullable
    static FragmentManager fragmentManagerOf(@NonNull Fragment fragment, int type) {
        if (!fragment.isAdded()) {
            return null;
        }
        switch (type) {
            case 0:
                return fragment.requireActivity().getSupportFragmentManager();
            case 1:
                return fragment.getParentFragmentManager();
            case 2:
                return fragment.getChildFragmentManager();
            default:
                return null;
        }
    }

    @Nullable
    public EventTaskManager getEventTaskManager() {
        return mEventTaskManager;
    }

    @NonNull
    public EventTaskManager getNonNullEventTaskManagerOrThrowException() {
        if (mEventTaskManager == null) {
            throw new IllegalStateException("EventTaskManager is null, fragment " + this + " is not created");
        }
        return mEventTaskManager;
    }
}
