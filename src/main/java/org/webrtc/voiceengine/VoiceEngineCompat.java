package org.webrtc.voiceengine;

/**
 * Whether meeting audio may use a Bluetooth headset's SCO (call) link. After the link failed too
 * often it is blacklisted and the audio falls back to A2DP until the headset goes away.
 */
public final class VoiceEngineCompat {
    private static volatile boolean sBluetoothScoBlacklisted;

    private VoiceEngineCompat() {
    }

    public static void blacklistBluetoothSco(boolean blacklisted) {
        sBluetoothScoBlacklisted = blacklisted;
    }

    public static boolean isBluetoothScoSupported() {
        return !sBluetoothScoBlacklisted;
    }
}
