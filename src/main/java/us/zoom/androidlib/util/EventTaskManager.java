package us.zoom.androidlib.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;

/**
 * Runs event actions on its screen part: at once while the part is active (resumed), else when it
 * becomes active again. An action pushed under a key replaces a pending one of the same key. When
 * the part is recreated (configuration change), the pending actions move to the new instance and
 * run on it.
 */
public class EventTaskManager {
    /** Managers of parts being recreated, by the part's key, until the new instance takes them. */
    @NonNull
    private static final Map<String, EventTaskManager> sRetained = new HashMap<>();

    @NonNull
    private IUIElement mElement;
    @NonNull
    private final List<EventAction> mPending = new ArrayList<>();
    /** Keys of the pending actions, same order as mPending (null for actions without a key). */
    @NonNull
    private final List<String> mPendingKeys = new ArrayList<>();
    @NonNull
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mActive;

    public EventTaskManager(@NonNull IUIElement element) {
        mElement = element;
    }

    /**
     * The manager for a part being created: the one its previous instance left under the key
     * (recreation), now bound to the new instance, or a new one.
     */
    @NonNull
    public static EventTaskManager obtain(@NonNull String key, @NonNull IUIElement element, boolean recreated) {
        EventTaskManager retained = sRetained.remove(key);
        if (retained == null || !recreated) {
            return new EventTaskManager(element);
        }
        retained.mElement = element;
        return retained;
    }

    /** The part goes away to be recreated: its pending actions wait for the new instance. */
    public void retain(@NonNull String key) {
        mActive = false;
        sRetained.put(key, this);
    }

    /** Runs the action now when the part is active, else queues it. */
    public void push(@NonNull EventAction action) {
        push(null, action);
    }

    /** Like push; a pending action of the same key is dropped for this one. */
    public void push(@Nullable String key, @NonNull EventAction action) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            pushLater(key, action);
            return;
        }
        if (mActive) {
            action.run(mElement);
            return;
        }
        if (key != null) {
            int i = mPendingKeys.indexOf(key);
            if (i >= 0) {
                mPendingKeys.remove(i);
                mPending.remove(i);
            }
        }
        mPendingKeys.add(key);
        mPending.add(action);
    }

    /** Pushes the action from the next turn of the main loop. */
    public void pushLater(@NonNull EventAction action) {
        pushLater(null, action);
    }

    public void pushLater(@Nullable final String key, @NonNull final EventAction action) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                push(key, action);
            }
        });
    }

    /**
     * Pushes the action from the next turn of the main loop. Unless keepPending is set, it replaces
     * a pending action of the same key.
     */
    public void pushEventLater(@Nullable final String key, @NonNull final EventAction action, boolean keepPending) {
        pushLater(keepPending ? null : key, action);
    }

    /** The part became active: runs the queued actions in order. */
    public void onResume() {
        mActive = true;
        while (mActive && !mPending.isEmpty()) {
            mPendingKeys.remove(0);
            mPending.remove(0).run(mElement);
        }
    }

    public void onPause() {
        mActive = false;
    }

    /** The part is gone: its queued actions are dropped. */
    public void onDestroy() {
        mActive = false;
        mPending.clear();
        mPendingKeys.clear();
        mHandler.removeCallbacksAndMessages(null);
    }
}
