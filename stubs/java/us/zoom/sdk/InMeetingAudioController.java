// Stand-in for the meeting SDK's audio controller: only the error type the app's listener names.
package us.zoom.sdk;

public interface InMeetingAudioController {
    enum MobileRTCMicrophoneError {
        MICROPHONE_ERROR_MICROPHONE_IS_MUTED_BY_SYSTEM
    }
}
