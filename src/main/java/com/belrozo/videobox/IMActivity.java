package com.belrozo.videobox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.MMChatsListFragment;

import us.zoom.androidlib.app.ZMActivity;

/**
 * The chat home of a signed-in user: the list of chats. fromMeeting tells it was opened from a
 * running meeting (going back returns to it).
 */
public class IMActivity extends ZMActivity {
    private static final String ARG_FROM_MEETING = "fromMeeting";

    public static void show(@NonNull Activity activity, boolean fromMeeting) {
        Intent intent = new Intent(activity, IMActivity.class);
        intent.putExtra(ARG_FROM_MEETING, fromMeeting);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MMChatsListFragment()).commit();
        }
    }
}
