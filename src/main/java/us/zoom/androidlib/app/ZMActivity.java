package us.zoom.androidlib.app;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.util.EventTaskManager;

/**
 * Base activity of the library. It keeps the stack of the app's activities (which one is in front)
 * and an event task manager that runs queued actions while the activity is resumed.
 */
public class ZMActivity extends AppCompatActivity implements IUIElement {
    /** The app's created activities, oldest first. */
    @NonNull
    private static final List<ZMActivity> sActivityStack = new ArrayList<>();
    @Nullable
    private static ZMActivity sFrontActivity;

    @Nullable
    private EventTaskManager mEventTaskManager;
    private boolean mActive;

    /** The activity the user sees (the last one resumed), or null when none is shown. */
    @Nullable
    public static ZMActivity getFrontActivity() {
        return sFrontActivity;
    }

    public static int getInProcessActivityCountInStack() {
        return sActivityStack.size();
    }

    /** The activity at the index of the stack (0 the oldest), or null out of range. */
    @Nullable
    public static Activity getInProcessActivityInStackAt(int index) {
        if (index < 0 || index >= sActivityStack.size()) {
            return null;
        }
        return sActivityStack.get(index);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEventTaskManager = EventTaskManager.obtain(getClass().getName(), this, savedInstanceState != null);
        sActivityStack.add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActive = true;
        sFrontActivity = this;
        if (mEventTaskManager != null) {
            mEventTaskManager.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActive = false;
        if (mEventTaskManager != null) {
            mEventTaskManager.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sActivityStack.remove(this);
        if (sFrontActivity == this) {
            sFrontActivity = null;
        }
        if (mEventTaskManager != null) {
            if (isChangingConfigurations()) {
                mEventTaskManager.retain(getClass().getName());
            } else {
                mEventTaskManager.onDestroy();
            }
        }
    }

    /** Asks for the permissions; the answer comes to onRequestPermissionsResult with the code. */
    public void zm_requestPermissions(@NonNull String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /** True between onResume and onPause. */
    public boolean isActive() {
        return mActive;
    }

    @Nullable
    public EventTaskManager getEventTaskManager() {
        return mEventTaskManager;
    }

    @NonNull
    public EventTaskManager getNonNullEventTaskManagerOrThrowException() {
        if (mEventTaskManager == null) {
            throw new IllegalStateException("EventTaskManager is null, activity " + this + " is not created");
        }
        return mEventTaskManager;
    }
}
