// Stand-in for the native meeting engine: one local meeting with the local user and the users a test lets join; no media.
package com.belrozo.videobox.confapp;

public class RecordMgr {
    public void agreeContinueRecording() { }
    public void disagreeContinueRecording() { }
    public boolean isCMRPaused() { return false; }
    public boolean isRecordingInProgress() { return false; }
    public boolean needPromptRecordingDisclaimer() { return false; }
    public boolean theMeetingisBeingRecording() { return false; }
}
