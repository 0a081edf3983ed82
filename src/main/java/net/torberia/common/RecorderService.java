/*
 * Base for a voice recorder with playback, which tracks a `status` and reports through
 * `recorderServiceCallback`. Subclasses supply initialization, release, recording and playback.
 * The constructor sets `NotInitialized` and then calls the subclass's `initialize`, which runs
 * before any field initializers in the subclass. `stop` ends whichever activity the status shows
 * and then forces `Idle`.
 */
package net.torberia.common;

import android.app.Activity;

import org.json.JSONObject;

public abstract class RecorderService {
    public abstract void initialize(Activity activity);
    public abstract void release(Activity activity);
    public enum RecorderStatus {
        NotInitialized, Idle, NowRecording, NowPlayback
    }
    public enum RecorderType {
        Word, Sent, SentPron
    }
    public interface RecorderServiceCallback {
        public void onInitialized();

        public void onRecordingResult(JSONObject jsonObject, boolean success);
        public void onRecordingStarted();

        public void onPlaybackStarted();
        public void onPlaybackFinished();
    }

    public RecorderStatus status;
    public RecorderServiceCallback recorderServiceCallback;

    public RecorderService(Activity activity) {
        status = RecorderStatus.NotInitialized;
        // This abstract call dispatches to the subclass while the subclass's own fields still hold
        // their default values.
        initialize(activity);
    }

    public abstract void startRecording(Activity activity, String tmpFileName, RecorderType type);

    public abstract void stopRecording(Activity activity);

    public abstract void startPlayback(Activity activity);

    public abstract void stopPlayback();

    public boolean isIdle() {
        return status.equals(RecorderStatus.Idle);
    }

    /**
     * Only the action that matches the status is stopped. The status becomes `Idle` even if the
     * recorder was never initialized.
     */
    public void stop(Activity activity) {
        if (status.equals(RecorderStatus.NowRecording)) {
            stopRecording(activity);
        } else if (status.equals(RecorderStatus.NowPlayback)) {
            stopPlayback();
        }
        status = RecorderStatus.Idle;
    }
}
