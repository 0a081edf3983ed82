package us.zoom.androidlib.app.model;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * What a process does when its activities come to the front or go to the background.
 */
public interface IProcessStateImpl {
    void onProcessMoveToFront(@NonNull Activity activity);

    void onProcessMoveToBackground(@NonNull Activity activity);

    void notifyMoveToFrontInStable(@NonNull Activity activity);

    void onUserInteraction();
}
