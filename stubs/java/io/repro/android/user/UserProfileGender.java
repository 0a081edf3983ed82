// Stand-in for the Repro SDK (io.repro:repro-android-sdk, not served here): analytics calls are kept on this device only.
package io.repro.android.user;

public enum UserProfileGender {
    OTHER, MALE, FEMALE
}
