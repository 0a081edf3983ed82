package com.belrozo.videobox.fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

/**
 * Opens the chat of the waiting room, with the host of the meeting. The waiting room's messages are
 * the meeting's chat of the engine.
 */
public class WaitingRoomChatLauncher {
    public static void show(@NonNull FragmentActivity activity, int requestCode, @Nullable String receiverId) {
        ConfChatLauncher.show(activity);
    }
}
