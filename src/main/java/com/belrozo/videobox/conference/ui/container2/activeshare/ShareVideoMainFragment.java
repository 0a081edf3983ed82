package com.belrozo.videobox.conference.ui.container2.activeshare;

import androidx.annotation.NonNull;

import com.belrozo.videobox.conference.ui.activeshare.UserShareFragment;

/**
 * The main page while a share is shown large with the active video.
 */
public class ShareVideoMainFragment extends UserShareFragment {
    @NonNull
    public static ShareVideoMainFragment newInstance() {
        return new ShareVideoMainFragment();
    }
}
