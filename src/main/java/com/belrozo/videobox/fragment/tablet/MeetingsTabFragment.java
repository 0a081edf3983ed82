/*
 * Meetings tab of the tablet layout. It puts a new MeetingsFragment in the left pane through
 * replaceLeftFragment when the activity is created. A route listener under TAG5 is registered in
 * onCreate and cleared in onDestroy before the superclass call.
 */
package com.belrozo.videobox.fragment.tablet;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.fragment.MeetingsFragment;

public class MeetingsTabFragment extends TabletBaseFragment {
    /**
     * Serves as the route request key, not as a log tag.
     */
    public static final String TAG5 = "tablet_meetings_fragment_route";

    public MeetingsTabFragment() {
    }

    @Override
    public void onRouteResult(@NonNull String requestKey, @NonNull Bundle result) {
        requestKey.equals(TAG5);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MeetingsFragment mMeetingsFragment = new MeetingsFragment();
        replaceLeftFragment(mMeetingsFragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerRouteListener(TAG5);
    }

    @Override
    public void onDestroy() {
        clearRouteListener(TAG5);
        super.onDestroy();
    }
}
