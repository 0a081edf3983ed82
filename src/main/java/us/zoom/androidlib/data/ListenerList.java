package us.zoom.androidlib.data;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

import us.zoom.androidlib.util.IListener;

/**
 * Listeners registered with a callback; getAll gives a copy, so a listener may remove itself while
 * being called.
 */
public class ListenerList {
    @NonNull
    private final ArrayList<IListener> mListeners = new ArrayList<>();

    public synchronized void add(@Nullable IListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void remove(@Nullable IListener listener) {
        mListeners.remove(listener);
    }

    @NonNull
    public synchronized IListener[] getAll() {
        return mListeners.toArray(new IListener[0]);
    }
}
