package com.belrozo.videobox;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.ChatThreadFragment;

import us.zoom.androidlib.app.ZMActivity;

/**
 * A chat on phones: the messages of a group (or of a contact). A share intent (ACTION_SEND) passed
 * in is kept as the content to send in it.
 */
public class MMChatActivity extends ZMActivity {
    private static final String ARG_GROUP_ID = "groupId";
    private static final String ARG_SEND_INTENT = "sendIntent";

    public static void showAsGroupChat(@NonNull ZMActivity activity, @Nullable String groupId, @Nullable Intent sendIntent) {
        Intent intent = new Intent(activity, MMChatActivity.class);
        intent.putExtra(ARG_GROUP_ID, groupId);
        intent.putExtra(ARG_SEND_INTENT, sendIntent);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ChatThreadFragment fragment = new ChatThreadFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
